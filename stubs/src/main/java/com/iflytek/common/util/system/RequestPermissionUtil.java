package com.iflytek.common.util.system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the host's permission check.
 */
public class RequestPermissionUtil {
    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
