package com.iflytek.sdk.thread;

/**
 * Stand-in for the host's task priorities; each maps to a thread priority.
 */
public enum Priority {
    IMMEDIATE(Thread.MAX_PRIORITY), NORMAL(Thread.NORM_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
