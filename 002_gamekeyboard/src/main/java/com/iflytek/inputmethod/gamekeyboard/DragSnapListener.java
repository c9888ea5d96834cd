package com.iflytek.inputmethod.gamekeyboard;

/**
 * Moves a dragged panel out of the other panel's range: to end before x, or to start after it.
 */
public interface DragSnapListener {
    /**
     * x is where the moved panel must end; snapAfter takes where it starts.
     */
    void snapBefore(float x, float y);

    void snapAfter(float x, float y);
}
