package com.iflytek.inputmethod.depend.download;

import com.iflytek.inputmethod.depend.download.entity.DownloadObserverInfo;

/**
 * Stand-in for the host's download observer.
 */
public abstract class DownloadTaskCallBack {
    public abstract void onAdded(DownloadObserverInfo info);

    public abstract void onStatusChanged(DownloadObserverInfo info);

    public abstract void onProgress(DownloadObserverInfo info);

    public abstract void onRemoved(DownloadObserverInfo info);
}
