package com.iflytek.inputmethod.depend.download.entity;

/**
 * Stand-in for the host's download state: status 4 finished, 6 failed; the downloaded file.
 */
public class DownloadObserverInfo {
    private final int status;
    private final String filePath;

    public DownloadObserverInfo(int status, String filePath) {
        this.status = status;
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }
}
