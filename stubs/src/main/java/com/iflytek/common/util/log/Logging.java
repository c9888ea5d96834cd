package com.iflytek.common.util.log;

import android.util.Log;

/**
 * Stand-in for the host's logger: forwards to android.util.Log.
 */
public class Logging {
    /**
     * Debug logging is off, as in a release build of the host.
     */
    public static boolean isDebugLogging() {
        return false;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
