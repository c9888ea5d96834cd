/*
 * Collects the phrases for one package name and passes them to the listener, falling back to the
 * type 3 phrases when no package key matches.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LoadByPackageTask implements Runnable {
    final GamePhraseManager manager;
    final String packageName;
    final OnCacheDataLoadListener listener;

    LoadByPackageTask(GamePhraseManager gamePhraseManager, String pkg, OnCacheDataLoadListener onCacheDataLoadListener) {
        manager = gamePhraseManager;
        packageName = pkg;
        listener = onCacheDataLoadListener;
    }

    @Override
    public void run() {
        if (!manager.loaded) {
            manager.ensureLoaded();
        }
        boolean hasIncl = false;
        List<GamePhraseData> datas = new ArrayList<GamePhraseData>();
        for (Map.Entry<String, List<GamePhraseData>> entry : manager.phrasesByPackage.entrySet()) {
            // Matching is by substring: a request for "com.game.hd" collects the lists under both
            // "com.game" and "com.game.hd", so a phrase under both keys is added twice.
            if (packageName.contains(entry.getKey())) {
                List<GamePhraseData> value = entry.getValue();
                datas.addAll(value);
                // Only the first entry of each matched list is checked for a type other than 3.
                if (value != null && !value.isEmpty() && value.get(0).getType() != 3) {
                    hasIncl = true;
                }
            }
        }
        // 没有匹配到包名时使用类型3的短语
        if (datas.size() == 0) {
            List<GamePhraseData> commons = manager.phrasesByType.get(3);
            if (!hasIncl && commons != null) {
                datas.addAll(commons);
            }
        }
        listener.onDataLoaded(datas, false);
    }
}
