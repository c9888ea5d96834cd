/*
 * Holds the recognizer state machine behind RecognizerDelegate. Init, start and destroy requests
 * are queued as messages to a RecognizerHandler, which calls the MMRecEngine accessor and reports
 * to the current IAitalkListener. Audio, endData and stop go to the accessor directly on the
 * caller's thread. status changes only through changeStatus and decides which calls are accepted:
 * startTalk needs Idle and appendData needs Running. A session lasts from startTalk's move to
 * Running until the accessor's startRecognition returns after stopSession, when the handler sets
 * Idle again.
 */
package com.iflytek.inputmethod.mmrec;

import android.content.Context;
import android.os.RemoteException;

import com.iflytek.common.util.log.Logging;
import com.iflytek.inputmethod.depend.input.aitalk.constants.AitalkConstants;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;

public class MMrecRecognizer
{

    /**
     * Static, so all recognizers share it; it guards handler and listener and is also taken by the
     * handler during destroy.
     */
    static final byte[] lock = new byte[0];

    /**
     * Current remote listener, replaced by initEngineWithType, setListener and each accepted
     * startTalk, and read by ListenerBridge on every callback.
     */
    IAitalkListener listener;
    /**
     * Nulled by the handler after a destroy; initEngineWithType then creates a new one, while
     * startTalk fails with 900111.
     */
    RecognizerHandler handler = null;

    RecognizerStatus status = RecognizerStatus.Uninit;
    /**
     * Passed to the accessor when the handler starts recognition.
     */
    boolean progressive;
    Context context;
    AitalkConstants.AitalkLangType langType = AitalkConstants.AitalkLangType.Chinese;

    MMRecEngine accessor;
    MMRecListener callback = new ListenerBridge(this);

    public MMrecRecognizer(Context context, int engineType)
    {
        this.context = context;
        status = RecognizerStatus.Uninit;
        // only engine type -1 gets an accessor
        if (-1 == engineType) {
            accessor = new MMrecAccessor(context);
        }
        synchronized (lock)
        {
            Logging.d("MMrecRecognizer", "createThreadHandler");
            if (handler == null)
            {
                handler = new RecognizerHandler(this);
            }
        }
    }

    public void initEngine(String[] strings, int initMode, IAitalkListener aitalkListener)
    {
        // Always uses the ChineseSms language type.
        initEngineWithType(AitalkConstants.AitalkLangType.ChineseSms, strings, initMode, aitalkListener);
    }

    public void initEngineWithType(AitalkConstants.AitalkLangType type, String[] strings, int initMode,
            IAitalkListener aitalkListener)
    {
        synchronized (lock)
        {
            Logging.d("MMrecRecognizer", "initEngine");
            if (handler == null)
            {
                handler = new RecognizerHandler(this);
            }
            listener = aitalkListener;

            RecognizerMessage message = new RecognizerMessage(this);
            message.type = 1;
            message.payload = type;
            message.payload2 = strings;
            // initMode travels in requestId and reaches the accessor as its init mode.
            message.requestId = initMode;

            // Only queues the request: status moves to Initiating and then to Idle or Uninit on
            // the handler, so isInited may still be false when this returns.
            handler.sendMessage(handler.obtainMessage(1, message));
        }
    }

    public void setListener(IAitalkListener listener)
    {
        synchronized (lock)
        {
            this.listener = listener;
        }
    }

    public void destroy()
    {
        synchronized (lock)
        {
            Logging.d("MMrecRecognizer", "destroy");
            if (handler == null)
            {
                return;
            }
            // Queues the destroy request; the accessor release, onDestroyFinish and handler
            // removal all happen later on the handler.
            handler.sendMessage(handler.obtainMessage(5));
        }
    }

    public void abortTalk()
    {
        // Runs on the calling thread, which is what releases a startRecognition blocked on the
        // handler.
        accessor.stopSession();
    }

    public boolean startTalk(IAitalkListener aitalkListener, String tag, boolean progressive)
    {
        this.progressive = progressive;

        if (Logging.isDebugLogging())
        {
            Logging.d("MMrecRecognizer", "startTalk start: " + aitalkListener +
                    ",is progressive:" + progressive);
        }

        // Checks run in this order: initialising or building, already running, not initialised, no
        // handler, refused status change. Each sends its own code to aitalkListener and returns
        // false.
        if (RecognizerStatus.Building == status || RecognizerStatus.Initiating == status)
        {
            Logging.i("MMrecRecognizer", "startTalk ERROR");
            try
            {
                aitalkListener.onError(800014);
            } catch (RemoteException ignored)
            {
            }
            return false;
        }

        if (RecognizerStatus.Running == status)
        {
            Logging.i("MMrecRecognizer", "startTalk ERROR_MMREC_BUSY");
            try
            {
                aitalkListener.onError(900111);
            } catch (RemoteException ignored)
            {
            }
            // A start while running also ends the session in progress, so both the rejected caller
            // and the running session stop.
            abortTalk();
            return false;
        }

        if (RecognizerStatus.Uninit == status)
        {
            Logging.i("MMrecRecognizer", "startTalk ERROR_AITALK_RES");
            try
            {
                aitalkListener.onError(800016);
            } catch (RemoteException ignored)
            {
            }
            return false;
        }
        synchronized (lock)
        {
            if (handler == null)
            {
                try
                {
                    aitalkListener.onError(900111);
                } catch (RemoteException ignored)
                {
                }
                return false;
            }
            // Status becomes Running under the lock before the message is queued, so a second
            // startTalk arriving before the handler runs is rejected as busy.
            if (changeStatus(RecognizerStatus.Running))
            {
                listener = aitalkListener;
                RecognizerMessage message = new RecognizerMessage(this);
                message.type = 4;
                message.payload = tag;
                handler.sendMessage(handler.obtainMessage(4, message));
            }
            else
            {
                try
                {
                    aitalkListener.onError(800014);
                } catch (RemoteException ignored)
                {
                }
                return false;
            }
        }
        Logging.d("MMrecRecognizer", "startTalk end: " + aitalkListener);
        return true;
    }

    public synchronized boolean isInited()
    {
        // True for Idle, Running and Building.
        return RecognizerStatus.Uninit != status &&
                RecognizerStatus.Initiating != status;
    }

    public int getAitalkSubVer()
    {
        if (accessor == null)
        {
            Logging.e("MMrecRecognizer", "getAitalkSubVer NULL mAitalkAccessor");
            return -1;
        }
        // Returns the accessor's state, which MMrecAccessor always reports as 0.
        return accessor.getState();
    }

    public void stopTalk()
    {
        if (accessor == null)
        {
            Logging.e("MMrecRecognizer", "stopTalk NULL mAitalkAccessor");
            return;
        }
        abortTalk();
    }

    public int setInputType(int inputType)
    {
        if (accessor == null)
        {
            Logging.e("MMrecRecognizer", "setInputType NULL mAitalkAccessor");
            return -1;
        }
        // Passes the mode to getParam as a parameter name; MMrecAccessor ignores it and returns 0.
        return accessor.getParam(inputType);
    }

    public int appendData(byte[] bytes, int len, byte[] npuData)
    {
        // Audio is accepted only while Running; otherwise the result is -1.
        if (RecognizerStatus.Running == status)
        {
            int ret = accessor.appendData(bytes, len, npuData);
            if (ret != 0)
            {
                Logging.e("MMrecRecognizer", "appendData  ret" + ret);
            }
            return ret;
        } else
        {
            Logging.e("MMrecRecognizer", "appendData  mStatus error." + status);
        }
        return -1;
    }

    public int endData()
    {
        if (accessor == null)
        {
            Logging.e("MMrecRecognizer", "endData NULL mAitalkAccessor");
            return -1;
        }
        if (RecognizerStatus.Running == status)
        {
            int ret = accessor.endData();
            Logging.e("MMrecRecognizer", "endData ret=" + ret);
            return ret;
        } else
        {
            Logging.e("MMrecRecognizer", "endData  mStatus error." + status);
            // Outside Running the accessor's endData still runs and its result is returned, so
            // only the log differs.
            return accessor.endData();
        }
    }

    /**
     * Transition rules: Initiating from Uninit or Idle; Running only from Idle; Building from
     * Uninit or Idle; Idle from any state but Uninit; Uninit from any state. For example, Idle to
     * Running succeeds, but a second Running request finds Running and returns false without
     * changing status.
     */
    synchronized boolean changeStatus(RecognizerStatus newStatus)
    {
        Logging.d("MMrecRecognizer", "changeStatus " + status + " ==>"
                + newStatus);
        if (newStatus == RecognizerStatus.Initiating)
        {
            if (status == RecognizerStatus.Idle
                    || status == RecognizerStatus.Uninit)
            {
            } else {
                Logging.d("MMrecRecognizer", " changeStatus error " + status);
                return false;
            }
        } else if (newStatus == RecognizerStatus.Running)
        {
            if (status == RecognizerStatus.Idle) {
            } else {
                Logging.d("MMrecRecognizer", " changeStatus error " + status);
                return false;
            }
        } else if (newStatus == RecognizerStatus.Building)
        {
            if (status == RecognizerStatus.Uninit
                    || status == RecognizerStatus.Idle) {
            } else {
                Logging.d("MMrecRecognizer", " changeStatus error " + status);
                return false;
            }
        } else if (newStatus == RecognizerStatus.Idle)
        {
            if (status == RecognizerStatus.Uninit) {
                Logging.d("MMrecRecognizer", " changeStatus error " + status);
                return false;
            }
        }
        status = newStatus;
        return true;
    }

    public void setParam(int para, int value)
    {
        if (accessor != null)
        {
            // Ignored without an accessor; MMrecAccessor.setOption does nothing with the value.
            accessor.setOption(para, value);
        }
    }

}
