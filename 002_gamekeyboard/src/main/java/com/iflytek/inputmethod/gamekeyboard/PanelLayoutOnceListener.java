/*
 * Defers the first popup show until the anchor has been laid out. On the next global layout it
 * shows the panel at the captured coordinates with bottom-left gravity and repeats the animation
 * setup from showPanel's direct branch. Coordinates are fixed at construction, so a move made
 * before layout is not reflected.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;

class PanelLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GameKeyboardPanel panel;
    final View anchorView;
    final int anchorX;
    final int anchorY;

    PanelLayoutOnceListener(GameKeyboardPanel panel, View anchorView, int anchorX, int anchorY) {
        this.panel = panel;
        this.anchorView = anchorView;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before showing, so each listener shows the popup at most once even if layout
        // runs again.
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        panel.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, anchorX, anchorY);
        if (panel.animDrawable != null) {
            if (panel.controller.isMenuOpen())
                panel.animDrawable.setMenuOpen(true);
            else
                panel.animDrawable.setMenuOpen(false);
            if (!panel.initialized) {
                panel.animDrawable.setOnRight(!panel.controller.isPanelOnLeft());
                panel.animDrawable.setState(1);
            }
        }
    }
}
