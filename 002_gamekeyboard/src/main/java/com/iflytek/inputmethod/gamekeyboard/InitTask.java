/*
 * Queued by the GamePhraseManager constructor to load phrases and build the manager's indexes.
 */
package com.iflytek.inputmethod.gamekeyboard;

class InitTask implements Runnable {
    final GamePhraseManager manager;

    InitTask(GamePhraseManager gamePhraseManager) {
        manager = gamePhraseManager;
    }

    @Override
    public void run() {
        manager.ensureLoaded();
    }
}
