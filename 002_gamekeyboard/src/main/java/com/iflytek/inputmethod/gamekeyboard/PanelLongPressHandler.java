/*
 * Handles presses on the delete buttons through ViewLongPressDelegate. A click and every
 * long-press repeat send key code -1007 to the controller. The delay between repeats switches from
 * the normal interval to the delete interval after 20 repeats.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

import com.iflytek.inputmethod.common.view.event.ViewLongPressDelegate;
import com.iflytek.inputmethod.common.view.widget.constants.GridConfiguration;
import com.iflytek.inputmethod.depend.datacollect.LogAgent;

class PanelLongPressHandler implements ViewLongPressDelegate.OnPressListener {
    final GameKeyboardPanel panel;
    public int repeatTimeout;
    public int repeatDeleteTimeout;

    PanelLongPressHandler(GameKeyboardPanel panel) {
        this.panel = panel;
        repeatTimeout = GridConfiguration.getRepeatProcessTimeout();
        repeatDeleteTimeout = GridConfiguration.getRepeatProcessDeleteTimeout();
    }

    @Override
    public void onLongPressStart(View v) {
        // Long-press start and click both log stat 1642, so each press is counted once.
        LogAgent.collectStatLog("1642", 1);
    }

    @Override
    public void onLongPressEnd(View v, boolean cancelled) {
    }

    @Override
    public int onRepeatClickForLongPress(View v, int mRepeatCount) {
        if (panel.controller != null)
            panel.controller.keyActionNormal(-1007);
        // Returns the delay before the next repeat: counts below 20 get repeatTimeout, and count
        // 20 and later get repeatDeleteTimeout.
        return mRepeatCount < 20 ? repeatTimeout : repeatDeleteTimeout;
    }

    @Override
    public void onClick(View v) {
        LogAgent.collectStatLog("1642", 1);
        if (panel.controller != null)
            panel.controller.keyActionNormal(-1007);
    }
}
