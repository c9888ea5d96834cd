package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Replaces every phrase held by the manager with newPhrases, rebuilding the type and package
 * indexes from them, then tells the listener.
 */
class PhraseUpdateTask2 implements Runnable {
    final List newPhrases;
    final GamePhraseManager manager;

    PhraseUpdateTask2(GamePhraseManager manager, List newPhrases) {
        this.manager = manager;
        this.newPhrases = newPhrases;
    }

    @Override
    public void run() {
        int type;
        // Loading first ensures the old phrases exist to be removed; otherwise a later load could
        // bring them back over the new set.
        if(!this.manager.loaded) {
            this.manager.ensureLoaded();
        }

        // A snapshot copy is needed because phrases itself is emptied next, and the copy is what
        // gets stripped from each package list.
        ArrayList removed = new ArrayList();
        Iterator phraseIterator = this.manager.phrases.iterator();
        while(phraseIterator.hasNext()) {
            removed.add(phraseIterator.next());
        }

        this.manager.phrases.removeAll(((Collection)removed));
        this.manager.phrasesByType.clear();
        Iterator<Map.Entry<String, List<GamePhraseData>>> entryIterator = this.manager.phrasesByPackage.entrySet().iterator();
        while(true) {
            if(!entryIterator.hasNext()) {
                break;
            }

            List<GamePhraseData> packageList = entryIterator.next().getValue();
            if(packageList == null || packageList.size() <= 0) {
                continue;
            }

            // Package keys are kept even when their list becomes empty; only the old entries are
            // taken out.
            packageList.removeAll(((Collection)removed));
        }

        this.manager.phrases.addAll(((Collection)this.newPhrases));
        Iterator newIterator = this.newPhrases.iterator();
        while(newIterator.hasNext()) {
            Object item = newIterator.next();
            List packages = ((GamePhraseData)item).getPackages();
            if(packages != null) {
                Iterator packageIterator = packages.iterator();
                while(packageIterator.hasNext()) {
                    Object packageName = packageIterator.next();
                    Map packageMap = this.manager.phrasesByPackage;
                    List packageList = (List)packageMap.get(packageName);
                    // A phrase naming the same package twice is added to that package's list
                    // twice.
                    if(packageList != null) {
                        ((List)packageList).add(((GamePhraseData)item));
                    }
                    else {
                        packageList = new ArrayList();
                        ((List)packageList).add(((GamePhraseData)item));
                        packageMap.put(packageName, ((List)packageList));
                    }
                }
            }

            type = ((GamePhraseData)item).getType();
            List typeList = this.manager.phrasesByType.get(type);
            if(typeList != null) {
                ((List)typeList).add(((GamePhraseData)item));
            }
            else {
                typeList = new ArrayList();
                ((List)typeList).add(((GamePhraseData)item));
                this.manager.phrasesByType.put(type, ((List)typeList));
            }
        }

        List updated = this.newPhrases;
        // Reset comes before changed so the listener drops its old view before receiving the new
        // list.
        this.manager.listener.onPhrasesReset();
        this.manager.listener.onPhrasesChanged(((List)updated));
    }
}
