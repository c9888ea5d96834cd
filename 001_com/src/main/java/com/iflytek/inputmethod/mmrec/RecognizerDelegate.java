/*
 * Implements OnMMrecRecognizer for BundleActivatorImpl, keeping the single MMrecRecognizer and the
 * last listener in the owner's fields. Calls made before createEngine or initEngine has created
 * the recognizer return a fallback or do nothing. The rest go to MMrecRecognizer, with
 * setAitalkParam mapped to setParam and setAitalkRecoMode to setInputType. The owner's appContext
 * must have been set by start before a recognizer is created or a library is loaded.
 */
package com.iflytek.inputmethod.mmrec;

import android.os.Process;

import com.iflytek.figi.services.ReLinker;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;
import com.iflytek.inputmethod.depend.input.aitalk.services.OnMMrecRecognizer;
import com.iflytek.inputmethod.recovery.RecoveryHelper;

class RecognizerDelegate implements OnMMrecRecognizer
{
    final BundleActivatorImpl owner;

    RecognizerDelegate(BundleActivatorImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public int getPid()
    {
        return Process.myPid();
    }

    @Override
    public boolean loadLibrary(String libName)
    {
        // Called before the load is attempted, whether or not loading then succeeds.
        RecoveryHelper.onAction(owner.appContext, 32);
        try
        {
            ReLinker.load(owner.appContext, libName, PackageNames.packageName);
            return true;
        } catch (UnsatisfiedLinkError ignored)
        {
        }
        return false;
    }

    @Override
    public void createEngine(int type, String[] lexicons, int count)
    {
        // Created only once, so later calls keep the first recognizer whatever type they pass, and
        // only type -1 gives it an accessor.
        if (owner.recognizer == null)
        {
            owner.recognizer = new MMrecRecognizer(owner.appContext, type);
        }
    }

    @Override
    public void initEngine(int engineType, String[] multiCandidate, int requestId, IAitalkListener listener)
    {
        createEngine(engineType, multiCandidate, requestId);
        // requestId is passed on as the init mode.
        owner.recognizer.initEngine(multiCandidate, requestId, listener);
        owner.listener = listener;
    }

    @Override
    public boolean isInited()
    {
        if(owner.recognizer == null) {
            return false;
        }
        else {
            return owner.recognizer.isInited();
        }
    }

    @Override
    public int getAitalkSubVer()
    {
        if(owner.recognizer == null) {
            return -1;
        }
        else {
            return owner.recognizer.getAitalkSubVer();
        }
    }

    @Override
    public void setAitalkListener(IAitalkListener listener)
    {
        // Stored on the owner even without a recognizer, but a recognizer created later does not
        // pick it up from here.
        owner.listener = listener;
        if(owner.recognizer == null) {
            return;
        } else {
            owner.recognizer.setListener(listener);
        }
    }

    @Override
    public void destroy()
    {
        if(owner.recognizer == null)
        {
            return;
        } else {
            owner.recognizer.destroy();
        }
    }

    /**
     * Same effect as the stub's kill, which does not call this method.
     */
    public void kill() {
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean startTalk(IAitalkListener listener, String tag,
            boolean bEnableProgressResult)
    {
        if(owner.recognizer == null)
        {
            return false;
        } else {
            return owner.recognizer.startTalk(listener, tag, bEnableProgressResult);
        }
    }

    @Override
    public void stopTalk()
    {
        if(owner.recognizer == null)
        {
            return;
        } else {
            owner.recognizer.stopTalk();
        }
    }

    @Override
    public int appendData(byte[] data, int length, byte[] buffer)
    {
        if(owner.recognizer == null)
        {
            return -1;
        } else {
            return owner.recognizer.appendData(data, length, buffer);
        }
    }

    @Override
    public int endData()
    {
        if(owner.recognizer == null)
        {
            return -1;
        } else {
            return owner.recognizer.endData();
        }
    }

    @Override
    public void setAitalkParam(int para, int value)
    {
        if(owner.recognizer == null)
        {
            return;
        } else {
            owner.recognizer.setParam(para, value);
        }
    }

    @Override
    public int setAitalkRecoMode(int type)
    {
        if(owner.recognizer == null)
        {
            // Returns -1 here, unlike the stub's 0 when it has no delegate.
            return -1;
        } else {
            return owner.recognizer.setInputType(type);
        }
    }

    @Override
    public int addLexicon(String[] lexicons)
    {
        // Always returns 0 without touching the recognizer.
        return 0;
    }
}
