package com.iflytek.inputmethod.gamekeyboard;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the voice panel's delayed work on the main thread.
 */
public class DelayedHandler extends Handler {

    public DelayedHandler(GameKeyboardPanel panel) {
        // Bound to the main looper, so posted work runs on the UI thread.
        super(Looper.getMainLooper());
    }
}
