package com.iflytek.sdk.thread.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the host's worker handler: a Handler on a HandlerThread of its own, named by the
 * caller and run at the given Process thread priority.
 */
public class AsyncHandler extends Handler {
    public AsyncHandler(String name) {
        this(name, 0);
    }

    public AsyncHandler(String name, int priority) {
        super(startThread(name, priority));
    }

    private static android.os.Looper startThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread.getLooper();
    }
}
