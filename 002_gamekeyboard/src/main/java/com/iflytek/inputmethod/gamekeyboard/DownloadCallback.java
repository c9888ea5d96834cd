/*
 * Download observer for one phrase package: on status 4 it hands the file to an ImportPhraseTask
 * through AsyncExecutor, and on status 4 or 6 it unbinds itself so later status changes are not
 * seen. Its other callbacks do nothing.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.download.DownloadHelper;
import com.iflytek.inputmethod.depend.download.DownloadTaskCallBack;
import com.iflytek.inputmethod.depend.download.entity.DownloadObserverInfo;
import com.iflytek.sdk.thread.AsyncExecutor;

/**
 * 下载完成后读取更新的短语数据包文件
 */
class DownloadCallback extends DownloadTaskCallBack {
    final PhraseUpdateTask owner;
    final DownloadHelper downloadHelper;

    DownloadCallback(PhraseUpdateTask phraseUpdateTask, DownloadHelper downloadHelper) {
        owner = phraseUpdateTask;
        this.downloadHelper = downloadHelper;
    }


    @Override
    public void onAdded(DownloadObserverInfo downloadObserverInfo) {

    }

    @Override
    public void onStatusChanged(DownloadObserverInfo downloadObserverInfo) {
        if (null != downloadObserverInfo) {
            // Null infos and statuses other than 4 and 6 leave the observer bound.
            switch (downloadObserverInfo.getStatus()) {
                case 4:
                    // 下载线程, 读取文件
                    ImportPhraseTask task = new ImportPhraseTask(this, downloadObserverInfo);
                    AsyncExecutor.execute(task);
                    // Unbinding right after queuing means the import runs on without this
                    // observer.
                    downloadHelper.unBindObserver(this);
                    break;
                case 6:
                    downloadHelper.unBindObserver(this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onProgress(DownloadObserverInfo downloadObserverInfo) {

    }

    @Override
    public void onRemoved(DownloadObserverInfo downloadObserverInfo) {

    }
}
