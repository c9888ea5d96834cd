package com.iflytek.inputmethod.depend.input.gamekeyboard;

import android.os.RemoteException;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.List;

/**
 * Stand-in for the host's AIDL callback that receives loaded phrases.
 */
public interface IPhraseLoadListener {
    void onLoad(List<GamePhraseData> phrases) throws RemoteException;
}
