package com.iflytek.inputmethod.depend.input.gamekeyboard;

import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;

/**
 * Stand-in for what the host's keyboard offers the game keyboard; the host implements it.
 */
public interface IGameKeyboardFunctions {
    void keyActionNormal(int keyCode);

    void commitText(String text);

    void switchGameNormalKeyboard();

    /**
     * The package of the game being typed into.
     */
    String getPkgName();

    /**
     * The game packages that the bundled phrases know.
     */
    String[] getPresetPkgs();

    /**
     * The magic emoji set to offer, or null for none.
     */
    MagicEmojiContent getMagicEmojiContent();

    void commitMagicEmoji(MagicEmojiContent.Item item);
}
