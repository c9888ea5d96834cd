package com.iflytek.inputmethod.depend.input.aitalk.constants;

/**
 * Stand-in for the host's speech engine constants.
 */
public class AitalkConstants {
    public enum AitalkLangType {
        Chinese, ChineseSms
    }
}
