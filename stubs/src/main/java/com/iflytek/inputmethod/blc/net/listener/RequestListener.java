package com.iflytek.inputmethod.blc.net.listener;

import com.iflytek.common.lib.net.exception.FlyNetException;

/**
 * Stand-in for the host's request callback.
 */
public interface RequestListener<T> {
    void onSuccess(T data, long seqID);

    void onError(FlyNetException exception, long seqID);

    void onComplete(long seqID);
}
