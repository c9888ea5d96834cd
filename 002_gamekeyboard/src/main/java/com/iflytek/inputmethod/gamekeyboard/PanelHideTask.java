/*
 * Runs 300 ms after a speech result or error. It puts the mic animation in state 4, hides the
 * visible side's buttons, then lets setMicVisible(false) show the mic background and button row in
 * place of the animation.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

class PanelHideTask implements Runnable {
    final GameKeyboardPanel panel;

    PanelHideTask(GameKeyboardPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.animDrawable != null)
            panel.animDrawable.setState(4);
        if (panel.controller != null && panel.controller.isPanelOnLeft()) {
            panel.delBg.setVisibility(View.GONE);
            panel.menuBg.setVisibility(View.GONE);
            panel.switchBg.setVisibility(View.GONE);
        } else {
            panel.delBgLeft.setVisibility(View.GONE);
            panel.menuBgLeft.setVisibility(View.GONE);
            panel.switchBgLeft.setVisibility(View.GONE);
        }
        panel.setMicVisible(false);
    }
}
