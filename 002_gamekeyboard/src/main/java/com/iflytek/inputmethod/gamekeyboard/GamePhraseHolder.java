/*
 * Creates one GamePhraseManager on the first call and returns it afterwards; later context
 * arguments are ignored.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;

public class GamePhraseHolder {

    private static GamePhraseManager instance;

    public synchronized static GamePhraseManager getManager(Context context) {
        if (instance == null) {
            instance = new GamePhraseManager(context);
        }
        return instance;
    }
}
