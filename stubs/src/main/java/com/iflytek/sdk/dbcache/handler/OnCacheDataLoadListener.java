package com.iflytek.sdk.dbcache.handler;

import java.util.List;

/**
 * Stand-in for the host's cache load callback.
 */
public interface OnCacheDataLoadListener<T> {
    void onDataLoaded(List<T> data, boolean refresh);

    void onError(Exception e);
}
