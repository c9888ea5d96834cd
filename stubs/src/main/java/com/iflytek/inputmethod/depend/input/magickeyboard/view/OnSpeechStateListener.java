package com.iflytek.inputmethod.depend.input.magickeyboard.view;

/**
 * Stand-in for the host's speech input callbacks, which it sends to a keyboard's voice button.
 */
public interface OnSpeechStateListener {
    void onRecordStart();

    void onSpeechStart();

    void onVolumeChanged(int volume);

    void onSpeechEnd(boolean hasResult);

    void onLastResult();

    void onSpeechError(int errorCode, String errorText, String detail, byte status);

    void onSpeechCommand(String text, String title, int status);
}
