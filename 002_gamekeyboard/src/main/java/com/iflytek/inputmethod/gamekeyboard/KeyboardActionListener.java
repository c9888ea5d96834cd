package com.iflytek.inputmethod.gamekeyboard;

import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;

/**
 * The phrase panel as the switcher, its adapters and the phrase import see it.
 */
public interface KeyboardActionListener {
    /**
     * Shows the panel at its stored place and tells the drag helper where it is.
     */
    void attachHelper(FloatingDragListener helper);

    /**
     * Also stores the panel's place.
     */
    void hidePanel();

    boolean isPanelVisible();

    boolean isPanelOpen();

    void setVisible(boolean visible);

    /**
     * After this the panel cannot be shown again.
     */
    void release();

    void onTouchDownAt(int x, int y);

    /**
     * The helper given here is used for the final snap, not the stored one.
     */
    void onTouchUpAt(float x, float y, FloatingDragListener helper);

    void refreshPanel();

    void onPhraseDataChanged(boolean changed);

    void onAddPhraseClick();

    void onPhraseClick(String phrase);

    void onEmojiClick(MagicEmojiContent.Item item);
}
