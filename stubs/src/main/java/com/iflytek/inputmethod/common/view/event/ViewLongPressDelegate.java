package com.iflytek.inputmethod.common.view.event;

import android.view.View;

/**
 * Stand-in for the host's long-press helper: only its listener type is used.
 */
public class ViewLongPressDelegate {
    public interface OnPressListener {
        void onLongPressStart(View v);

        void onLongPressEnd(View v, boolean cancelled);

        /**
         * Returns the delay before the next repeat, in milliseconds.
         */
        int onRepeatClickForLongPress(View v, int repeatCount);

        void onClick(View v);
    }
}
