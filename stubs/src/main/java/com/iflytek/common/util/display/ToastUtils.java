package com.iflytek.common.util.display;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the host's toast helper.
 */
public class ToastUtils {
    public static void show(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
