/*
 * Runs once after the panel view is laid out, removing itself first. It passes the measured height
 * to the gesture listener as a touch offset and to the delete buttons' drag handler.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.ViewTreeObserver;

class PanelHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GameKeyboardPanel panel;

    PanelHeightListener(GameKeyboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {
        panel.panelView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // 移动最小高度
        if (panel.gestureListener != null)
            panel.gestureListener.setTouchOffset(panel.panelView.getHeight());
        if (panel.touchHandler != null)
            panel.touchHandler.setPanelHeight(panel.panelView.getHeight());
    }
}
