/*
 * Forwards drag movement from the delete buttons' TouchDragHandler to the controller's
 * onTouchDownAt, truncating the float coordinates to int, and does nothing after the panel is
 * released.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

class PanelDragListener implements TouchDragCallback {

    final GameKeyboardPanel panel;

    PanelDragListener(GameKeyboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPanelDragged(View view, float x, float y) {
        if (panel.controller != null)
            panel.controller.onTouchDownAt((int) x, (int) y);
    }
}
