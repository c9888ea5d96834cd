/*
 * Forwards phrases loaded from the cache to a remote IPhraseLoadListener.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.os.RemoteException;

import com.iflytek.inputmethod.depend.input.gamekeyboard.IPhraseLoadListener;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;

import java.util.List;

class PhraseLoadCallback implements OnCacheDataLoadListener<GamePhraseData> {
    final ListPanelSwitcher owner;
    final IPhraseLoadListener listener;

    PhraseLoadCallback(ListPanelSwitcher listPanelSwitcher, IPhraseLoadListener listener) {
        owner = listPanelSwitcher;
        this.listener = listener;
    }


    @Override
    public void onDataLoaded(List<GamePhraseData> list, boolean refresh) {
        // A RemoteException, as when the remote side has died, is swallowed, so that listener
        // simply misses this load and the caller is not told.
        try {
            listener.onLoad(list);
        } catch (RemoteException e) {
        }
    }

    /**
     * Load errors are ignored, so the remote listener hears nothing in that case.
     */
    @Override
    public void onError(Exception e) {

    }
}
