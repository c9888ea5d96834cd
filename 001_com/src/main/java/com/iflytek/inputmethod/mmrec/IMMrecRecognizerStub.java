/*
 * Binder-side IMMrecRecognizer that passes each remote call straight to the OnMMrecRecognizer
 * given at construction. When that delegate is null, each method except kill returns a fixed
 * fallback instead: -1 for getPid, getAitalkSubVer, appendData and endData; false for loadLibrary
 * and isInited; 0 for setAitalkRecoMode and addLexicon. The other void calls simply return, but
 * initEngine and startTalk also report code 800017 to the caller's listener. kill ends the hosting
 * process without consulting the delegate.
 */
package com.iflytek.inputmethod.mmrec;

import android.os.Process;
import android.os.RemoteException;

import com.iflytek.common.util.log.Logging;
import com.iflytek.depend.aitalkapp.IMMrecRecognizer;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;
import com.iflytek.inputmethod.depend.input.aitalk.services.OnMMrecRecognizer;

public class IMMrecRecognizerStub extends IMMrecRecognizer.Stub
{
	private static final String TAG = "IAitalkRecognizerStub";
	/**
	 * Set once in the constructor and never reassigned, so every null fallback depends only on
	 * what the constructor received.
	 */
	private OnMMrecRecognizer mOnMMrecRecognizer;

	public IMMrecRecognizerStub(OnMMrecRecognizer onMMrecRecognizer) {
		mOnMMrecRecognizer = onMMrecRecognizer;
	}

	@Override
	public int getPid() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			return -1;
		}
		return mOnMMrecRecognizer.getPid();
	}

    /**
     * 加载so库
     *
     * @param libName so名字
     * @return 已加载 返回true 未加载返回 false
     */
	@Override
	public boolean loadLibrary(String libName) throws RemoteException {
        if (null == mOnMMrecRecognizer) {
            return false;
        }
        return mOnMMrecRecognizer.loadLibrary(libName);
	}

	@Override
	public void createEngine(int engineType, String[] multiCandidate, int requestId) throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			return;
		}
		mOnMMrecRecognizer.createEngine(engineType, multiCandidate, requestId);
	}

	@Override
	public void initEngine(int engineType, String[] multiCandidate, int requestId, IAitalkListener listener) throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			// With a delegate, the init outcome reaches this listener later through onInitFinish;
			// without one, this error is its only answer.
			listener.onError(800017);
			return;
		}
		mOnMMrecRecognizer.initEngine(engineType, multiCandidate, requestId, listener);
	}

	@Override
	public boolean isInited() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
            return false;
        }
        return mOnMMrecRecognizer.isInited();
	}

	@Override
	public int getAitalkSubVer() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
            return -1;
        }
        return mOnMMrecRecognizer.getAitalkSubVer();
	}

	@Override
	public void setAitalkListener(IAitalkListener listener) throws RemoteException {
		if (null == mOnMMrecRecognizer) {
            return;
        }
        mOnMMrecRecognizer.setAitalkListener(listener);
	}

	@Override
	public void destroy() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			return;
		}
		mOnMMrecRecognizer.destroy();
	}

	@Override
	public boolean startTalk(IAitalkListener listener, String tag, boolean bEnableProgressResult) throws RemoteException {
		if (null == mOnMMrecRecognizer) {
		    // The failure is signalled twice, through the listener and through the false return.
		    listener.onError(800017);
		    return false;
		}
        return mOnMMrecRecognizer.startTalk(listener, tag, bEnableProgressResult);
	}

	@Override
	public void stopTalk() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			return;
		}
		mOnMMrecRecognizer.stopTalk();
	}

	@Override
	public int appendData(byte[] bytes, int byteLength, byte[] npuData) throws RemoteException {
		if (null == mOnMMrecRecognizer) {
			return -1;
		}
        return mOnMMrecRecognizer.appendData(bytes, byteLength, npuData);
	}

	@Override
	public int endData() throws RemoteException {
		if (null == mOnMMrecRecognizer) {
            return -1;
        }
        return mOnMMrecRecognizer.endData();
	}

    @Override
    public void setAitalkParam(int paramName, int paramValue) throws RemoteException {
        if (null == mOnMMrecRecognizer) {
            return;
        }
        mOnMMrecRecognizer.setAitalkParam(paramName, paramValue);
    }

    @Override
    public int setAitalkRecoMode(int recoMode) throws RemoteException {
        if (null == mOnMMrecRecognizer) {
            // Returns 0 here, whereas RecognizerDelegate returns -1 when it has no recognizer, so
            // the two no-engine cases give different values.
            return 0;
        }
        return mOnMMrecRecognizer.setAitalkRecoMode(recoMode);
    }

    @Override
    public int addLexicon(String[] multiCandidate) throws RemoteException {
        if (null == mOnMMrecRecognizer) {
            return 0;
        }
        return mOnMMrecRecognizer.addLexicon(multiCandidate);
    }

    @Override
    public void kill()
    {
        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "kill");
        }
        // Ends the current process at once, so nothing after this line runs and any pending remote
        // callbacks are lost.
        Process.killProcess(Process.myPid());
    }
}
