package com.iflytek.common.util.data;

import android.content.Context;

/**
 * Stand-in for the host's unit conversions.
 */
public class ConvertUtils {
    /**
     * dp to pixels at the context's density.
     */
    public static int convertDipOrPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
