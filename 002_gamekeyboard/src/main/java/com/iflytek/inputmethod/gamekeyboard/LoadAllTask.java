/*
 * Loads the manager's phrases if needed and passes the whole list to the listener with refresh
 * false; if loading fails, the listener receives null.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;

class LoadAllTask implements Runnable {
    final GamePhraseManager manager;
    final OnCacheDataLoadListener listener;

    LoadAllTask(GamePhraseManager gamePhraseManager, OnCacheDataLoadListener onCacheDataLoadListener) {
        manager = gamePhraseManager;
        listener = onCacheDataLoadListener;
    }

    @Override
    public void run() {
        if (!manager.loaded) {
            manager.ensureLoaded();
        }
        listener.onDataLoaded(manager.phrases, false);
    }
}
