package com.iflytek.depend.aitalkapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;

/**
 * Stand-in for the host's AIDL interface of the multimodal recognizer; Stub is the local binder a
 * bundle extends, and asInterface gives the host the interface behind a binder.
 */
public interface IMMrecRecognizer extends IInterface {
    int getPid() throws RemoteException;

    boolean loadLibrary(String libName) throws RemoteException;

    void createEngine(int engineType, String[] multiCandidate, int requestId) throws RemoteException;

    void initEngine(int engineType, String[] multiCandidate, int requestId, IAitalkListener listener) throws RemoteException;

    boolean isInited() throws RemoteException;

    int getAitalkSubVer() throws RemoteException;

    void setAitalkListener(IAitalkListener listener) throws RemoteException;

    void destroy() throws RemoteException;

    boolean startTalk(IAitalkListener listener, String tag, boolean bEnableProgressResult) throws RemoteException;

    void stopTalk() throws RemoteException;

    int appendData(byte[] bytes, int byteLength, byte[] npuData) throws RemoteException;

    int endData() throws RemoteException;

    void setAitalkParam(int paramName, int paramValue) throws RemoteException;

    int setAitalkRecoMode(int recoMode) throws RemoteException;

    int addLexicon(String[] multiCandidate) throws RemoteException;

    void kill() throws RemoteException;

    abstract class Stub extends Binder implements IMMrecRecognizer {
        private static final String DESCRIPTOR = "com.iflytek.depend.aitalkapp.IMMrecRecognizer";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * This stub returns null for a binder from another process and has no onTransact.
         * Aidl-generated code would instead wrap that binder in a proxy and dispatch incoming
         * calls.
         */
        public static IMMrecRecognizer asInterface(IBinder binder) {
            return binder == null ? null : (IMMrecRecognizer) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
