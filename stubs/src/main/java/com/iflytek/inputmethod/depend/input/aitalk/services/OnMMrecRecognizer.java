package com.iflytek.inputmethod.depend.input.aitalk.services;

import android.os.IBinder;

import com.iflytek.depend.aitalkapp.IMMrecRecognizer;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;

/**
 * Stand-in for the host's multimodal recognizer service interface; Wrapper is what a bundle
 * publishes, keeping the binder for the host.
 */
public interface OnMMrecRecognizer {
    int getPid();

    boolean loadLibrary(String libName);

    void createEngine(int engineType, String[] multiCandidate, int requestId);

    void initEngine(int engineType, String[] multiCandidate, int requestId, IAitalkListener listener);

    boolean isInited();

    int getAitalkSubVer();

    void setAitalkListener(IAitalkListener listener);

    void destroy();

    boolean startTalk(IAitalkListener listener, String tag, boolean bEnableProgressResult);

    void stopTalk();

    int appendData(byte[] bytes, int byteLength, byte[] npuData);

    int endData();

    void setAitalkParam(int paramName, int paramValue);

    int setAitalkRecoMode(int recoMode);

    int addLexicon(String[] multiCandidate);

    class Wrapper {
        private final IMMrecRecognizer.Stub binder;

        public Wrapper(IMMrecRecognizer.Stub binder, String name) {
            this.binder = binder;
        }

        public IBinder getBinder() {
            return binder;
        }
    }
}
