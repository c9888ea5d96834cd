package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

/**
 * What the controller asks of the floating voice panel: showing and moving it, and its look
 * through a speech session.
 */
public interface PanelControl {
    void showPanel(View anchor, int x, int y, boolean update);

    void showPanelAt(View anchor, int x, int y);

    void updatePosition(int x, int y);

    void dismissPanel();

    void setTouchListener(View.OnTouchListener touchListener);

    void refreshMenuState();

    void showSpeaking();

    void showRecognizing();

    void enableButtonsAfterResult();

    void release();
}
