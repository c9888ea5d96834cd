package com.iflytek.libdynamicpermission.external;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain stand-in for the host's permission request screen: it keeps the permissions asked for,
 * and grants nothing.
 */
public class RequestPermissionHelper {
    public static final List<String> requested = new ArrayList<>();

    public static void simpleRequestPermissions(Context context, String[] permissions) {
        requested.addAll(Arrays.asList(permissions));
    }
}
