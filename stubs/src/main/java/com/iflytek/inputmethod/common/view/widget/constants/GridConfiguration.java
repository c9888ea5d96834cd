package com.iflytek.inputmethod.common.view.widget.constants;

/**
 * Stand-in for the host's key grid timings, in milliseconds.
 */
public class GridConfiguration {
    public static int getRepeatProcessTimeout() {
        return 100;
    }

    public static int getRepeatProcessDeleteTimeout() {
        return 50;
    }
}
