package com.iflytek.inputmethod.depend.input.skin;

import android.content.Context;

/**
 * Stand-in for the host's display helpers, over the context's DisplayMetrics.
 */
public class DisplayUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The display cutout's height; this stand-in knows of no cutout.
     */
    public static int getNotchHeight(Context context) {
        return 0;
    }
}
