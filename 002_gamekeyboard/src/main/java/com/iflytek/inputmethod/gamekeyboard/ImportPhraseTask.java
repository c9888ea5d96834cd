/*
 * Reads the downloaded phrase package as an INI file, merges its phrases with the current ones
 * through IRemoteGameKBStub.mergePhraseData, stores the result and tells the phrase panel, if
 * there is one, whether the count changed. A missing file or an empty parse does nothing.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.common.parse.fileparse.IniFile;
import com.iflytek.inputmethod.depend.download.entity.DownloadObserverInfo;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.List;

/**
 * 读取下载的短语数据
 */
class ImportPhraseTask implements Runnable {
    final DownloadCallback callback;
    final DownloadObserverInfo info;

    ImportPhraseTask(DownloadCallback downloadCallback, DownloadObserverInfo downloadObserverInfo) {
        callback = downloadCallback;
        info = downloadObserverInfo;
    }

    @Override
    public void run() {
        String path = info.getFilePath();
        if (FileUtils.isExist(path)) {
            // The context comes from the object three owner links up from the download callback.
            IniFile iniFile = new IniFile(callback.owner.owner.owner.context, path, false);
            List<GamePhraseData> phrases = GamePhraseParser.parsePhrases(iniFile);
            if (phrases != null && !phrases.isEmpty()) {
                List<GamePhraseData> oldData = callback.owner.owner.owner.getAllPhraseSync();
                boolean change = false;
                // change is true only when old data exists and its size differs: 20 old and 25 new
                // gives true, 20 and 20 gives false, and null old data gives false.
                if (oldData != null && oldData.size() != phrases.size()) {
                    change = true;
                }
                List<GamePhraseData> datas = IRemoteGameKBStub.mergePhraseData(oldData, phrases);
                callback.owner.owner.owner.setPhraseData(datas);
                if (callback.owner.owner.owner.phrasePanel != null) {
                    callback.owner.owner.owner.phrasePanel.onPhraseDataChanged(change);
                }
            }
        }
    }
}
