/*
 * Unlike an AIDL-generated interface, this extends no IInterface and has no Stub.
 */
package com.iflytek.inputmethod.depend.input.aitalk.interfaces;

import android.os.RemoteException;

import com.iflytek.inputmethod.depend.input.aitalk.entities.AitalkResult;

import java.util.List;

/**
 * Stand-in for the host's AIDL callback of the speech engine; the host implements it.
 */
public interface IAitalkListener {
    void onInitFinish(int errorCode) throws RemoteException;

    void onDestroyFinish() throws RemoteException;

    void onBuildFinish(int requestId, int errorCode) throws RemoteException;

    void onAddLexiconFinish(int flag, int errorCode) throws RemoteException;

    void onBeginOfSpeech() throws RemoteException;

    void onResults(List<AitalkResult> results, int flag) throws RemoteException;

    void onError(int errorCode) throws RemoteException;
}
