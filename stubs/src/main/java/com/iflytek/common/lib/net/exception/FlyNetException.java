package com.iflytek.common.lib.net.exception;

/**
 * Stand-in for the host's network failure.
 */
public class FlyNetException extends Exception {
    public FlyNetException(Throwable cause) {
        super(cause);
    }
}
