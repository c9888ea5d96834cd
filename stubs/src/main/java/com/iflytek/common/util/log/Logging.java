package com.iflytek.common.util.log;

import android.util.Log;

/**
 * Stand-in for the host's logger: forwards to android.util.Log.
 */
public class Logging {
    private static volatile boolean debugLogging;

    public static boolean isDebugLogging() {
        return debugLogging;
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
