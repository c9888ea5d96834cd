package com.iflytek.inputmethod.recovery;

import android.content.Context;

/**
 * Stand-in for the host's crash-recovery bookkeeping; it records nothing.
 */
public class RecoveryHelper {
    public static void onAction(Context context, int action) {
    }
}
