/*
 * Replaces the whole phrase set held by a GamePhraseManager and rebuilds its lookup maps. Run
 * makes sure the manager is loaded, snapshots and removes every current phrase from the flat list,
 * the type index and each package list, then adds the new phrases to the flat list and indexes
 * each under its type and every package it names. The listener is told of a reset and then of the
 * new phrases, in that order.
 */
package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ReplaceAllTask implements Runnable {
    final List<GamePhraseData> newPhrases;
    final GamePhraseManager manager;

    ReplaceAllTask(GamePhraseManager manager, List<GamePhraseData> newPhrases) {
        this.manager = manager;
        this.newPhrases = newPhrases;
    }

    @Override
    public void run() {
        int type;
        if(!this.manager.loaded) {
            this.manager.ensureLoaded();
        }

        // The snapshot is kept because phrases is emptied next but the same items must still be
        // removed from the per-package lists.
        List<GamePhraseData> removed = new ArrayList<>();
        Iterator<GamePhraseData> phraseIterator = this.manager.phrases.iterator();
        while(phraseIterator.hasNext()) {
            removed.add(phraseIterator.next());
        }

        this.manager.phrases.removeAll(removed);
        this.manager.phrasesByType.clear();
        Iterator<Map.Entry<String, List<GamePhraseData>>> entryIterator = this.manager.phrasesByPackage.entrySet().iterator();
        while(true) {
            if(!entryIterator.hasNext()) {
                break;
            }

            List<GamePhraseData> packageList = entryIterator.next().getValue();
            // Package entries are emptied rather than deleted, so keys from old phrases stay in
            // the map with empty lists.
            if(packageList == null || packageList.size() <= 0) {
                continue;
            }

            packageList.removeAll(removed);
        }

        this.manager.phrases.addAll(this.newPhrases);
        Iterator<GamePhraseData> newIterator = this.newPhrases.iterator();
        while(newIterator.hasNext()) {
            GamePhraseData item = newIterator.next();
            List<String> packages = item.getPackages();
            // A phrase with no package list is indexed only by type.
            if(packages != null) {
                Iterator<String> packageIterator = packages.iterator();
                while(packageIterator.hasNext()) {
                    String packageName = packageIterator.next();
                    Map<String, List<GamePhraseData>> packageMap = this.manager.phrasesByPackage;
                    List<GamePhraseData> packageList = packageMap.get(packageName);
                    if(packageList != null) {
                        packageList.add(item);
                    }
                    else {
                        packageList = new ArrayList<>();
                        packageList.add(item);
                        packageMap.put(packageName, packageList);
                    }
                }
            }

            // The type is the map key, boxed to Integer, so phrases sharing a type collect in one
            // list.
            type = item.getType();
            List<GamePhraseData> typeList = this.manager.phrasesByType.get(type);
            if(typeList != null) {
                typeList.add(item);
            }
            else {
                typeList = new ArrayList<>();
                typeList.add(item);
                this.manager.phrasesByType.put(type, typeList);
            }
        }

        this.manager.listener.onPhrasesReset();
        this.manager.listener.onPhrasesChanged(this.newPhrases);
    }
}
