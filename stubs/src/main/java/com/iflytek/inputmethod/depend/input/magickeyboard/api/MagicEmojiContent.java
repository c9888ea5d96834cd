package com.iflytek.inputmethod.depend.input.magickeyboard.api;

import java.util.List;

/**
 * Stand-in for the host's magic emoji set: its items and the folder their images are in.
 */
public class MagicEmojiContent {
    public String mResDir;
    public List<Item> mItems;

    public static class Item {
        public String mResDir;
        public String mSrcName;
        public String mPreviewImage;
        public boolean mIsAsserts;
        public boolean mIsMatch;
    }
}
