package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

/**
 * Told where a panel dragged by one of its buttons should go, in the panel's popup coordinates.
 */
public interface TouchDragCallback {
    /**
     * x is from the left and y from the bottom, as in TouchDragHandler.
     */
    void onPanelDragged(View view, float x, float y);
}
