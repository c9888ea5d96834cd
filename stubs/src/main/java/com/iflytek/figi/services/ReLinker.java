package com.iflytek.figi.services;

import android.content.Context;

/**
 * Stand-in for the host's native library loader: loads the library from java.library.path.
 */
public class ReLinker {
    public static void load(Context context, String libName, String packageName) {
        System.loadLibrary(libName);
    }
}
