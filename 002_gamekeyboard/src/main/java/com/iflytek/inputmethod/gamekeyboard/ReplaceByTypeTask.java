/*
 * Replaces all phrases of one type: the old ones leave the manager's list and both indexes, the
 * new list is added and indexed, and the database rows of that type are deleted before the new
 * phrases are inserted. Deleting first keeps the inserted rows from being removed along with the
 * old ones.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReplaceByTypeTask implements Runnable {
    final GamePhraseManager manager;
    final int type;
    final List<GamePhraseData> phrases;

    ReplaceByTypeTask(GamePhraseManager gamePhraseManager, int type, List<GamePhraseData> phrases) {
        manager = gamePhraseManager;
        this.type = type;
        this.phrases = phrases;
    }

    @Override
    public void run() {
        if (!manager.loaded) {
            manager.ensureLoaded();
        }
        List<GamePhraseData> removes = new ArrayList<GamePhraseData>();
        for (GamePhraseData data : manager.phrases) {
            if (data.getType() == type) {
                removes.add(data);
            }
        }
        // Removing before adding means a phrase present in both old and new lists ends up once: 5
        // old and 3 new phrases of type 2 leave exactly 3.
        manager.phrases.removeAll(removes);
        manager.phrasesByType.remove(type);
        for (Map.Entry<String, List<GamePhraseData>> entry : manager.phrasesByPackage.entrySet()) {
            List<GamePhraseData> value = entry.getValue();
            if (value != null && value.size() > 0) {
                value.removeAll(removes);
            }
        }
        manager.phrases.addAll(phrases);
        for (GamePhraseData data : phrases) {
            List<String> packages = data.getPackages();
            if (packages != null) {
                for (String packageName : packages) {
                    List<GamePhraseData> array = manager.phrasesByPackage.get(packageName);
                    if (array != null) {
                        array.add(data);
                    } else {
                        array = new ArrayList<GamePhraseData>();
                        array.add(data);
                        manager.phrasesByPackage.put(packageName, array);
                    }
                }
            }
            // Each new phrase is indexed by its own type, which may differ from type, and unlike
            // in ensureLoaded it enters the type index even without a package list.
            int dataType = data.getType();
            List<GamePhraseData> array = manager.phrasesByType.get(dataType);
            if (array != null) {
                array.add(data);
            } else {
                array = new ArrayList<GamePhraseData>();
                array.add(data);
                manager.phrasesByType.put(dataType, array);
            }
        }
        manager.cache.deleteByType(type);
        manager.cache.saveAll(phrases);
    }
}
