package com.iflytek.inputmethod.depend.download;

/**
 * Stand-in for the host's download service interface.
 */
public interface DownloadHelper {
    void download(int type, String title, String description, String url, String saveDir, int flags, String backupUrl);

    /**
     * The observer hears the downloads of this type.
     */
    void bindObserver(int type, DownloadTaskCallBack callBack);

    void unBindObserver(DownloadTaskCallBack callBack);
}
