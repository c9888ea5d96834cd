/*
 * Three speech phases; PanelPositionStore holds a public field of this type that starts at IDLE.
 */
package com.iflytek.inputmethod.gamekeyboard;

public enum SpeechState {
    IDLE,
    RECORDING,
    RECOGNIZING
}
