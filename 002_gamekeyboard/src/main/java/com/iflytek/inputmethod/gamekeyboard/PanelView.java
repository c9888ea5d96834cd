package com.iflytek.inputmethod.gamekeyboard;

/**
 * The voice panel's button layouts, which the mic animation switches between as it moves through
 * its states.
 */
public interface PanelView {
    void showIdleState();

    /**
     * Called by MicAnimDrawable when its idle grow-in ends.
     */
    void showRecording();

    void resetToMic();

    void showButtons();

    /**
     * Called on entering the speaking state.
     */
    void showDisabledButtons();

    void enableButtons();

    void enableButtonsAfterRecord();
}
