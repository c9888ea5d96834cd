package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.List;

/**
 * Told when ReplaceAllTask has replaced the whole phrase set.
 */
public interface PhraseListener {
    /**
     * Called before onPhrasesChanged, once both indexes are rebuilt.
     */
    void onPhrasesReset();

    void onPhrasesChanged(List<GamePhraseData> phrases);
}
