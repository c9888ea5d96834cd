package com.iflytek.inputmethod.depend.assist.services;

import android.os.IBinder;

/**
 * Plain stand-in for the host's assist process: it hands no download service binder, which the
 * download helper stand-in does not need.
 */
public class AssistProcessService {
    public IBinder getDownloadHelper() {
        return null;
    }
}
