/*
 * Removes every phrase of one type from the manager's list, from the type index and from each
 * package list, then deletes that type's rows from the database.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class RemoveByTypeTask implements Runnable {
    final GamePhraseManager manager;
    final int type;

    RemoveByTypeTask(GamePhraseManager gamePhraseManager, int type) {
        manager = gamePhraseManager;
        this.type = type;
    }

    @Override
    public void run() {
        // Matches are gathered before anything is removed, and the same removes list then strips
        // those objects from every package list.
        List<GamePhraseData> removes = new ArrayList<GamePhraseData>();
        for (GamePhraseData data : manager.phrases) {
            if (data.getType() == type) {
                removes.add(data);
            }
        }
        manager.phrases.removeAll(removes);
        manager.phrasesByType.remove(type);
        for (Map.Entry<String, List<GamePhraseData>> entry : manager.phrasesByPackage.entrySet()) {
            List<GamePhraseData> value = entry.getValue();
            if (value != null && value.size() > 0) {
                value.removeAll(removes);
            }
        }
        manager.cache.deleteByType(type);
    }
}
