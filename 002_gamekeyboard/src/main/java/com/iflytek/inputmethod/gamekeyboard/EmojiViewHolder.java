/*
 * Shows one magic emoji image. create inflates the row, the constructor finds the image view, and
 * setData picks an image source for the item and hands it to ImageLoader.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.common.image.ImageLoader;
import com.iflytek.inputmethod.common.image.ImageUrl;
import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;

/**
 * The ViewHolder class that responsible for update and bind the emoji resources for user interaction.
 *
 * @see MagicEmojiAdapter
 */
public class EmojiViewHolder extends BaseViewHolder<MagicEmojiContent.Item> {

    public static EmojiViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.game_keyboard_item_emoji, parent, false);
        return new EmojiViewHolder(view);
    }

    public ImageView emojiView;

    public EmojiViewHolder(View itemView) {
        super(itemView);
        emojiView = findView(R.id.emoji_iv);
    }

    @Override
    public void setData(MagicEmojiContent.Item data) {
        super.setData(data);

        // resDir is joined to file names by plain concatenation with no separator added;
        // MagicEmojiAdapter fills it from the content when the item's own value is empty.
        String resDir = data.mResDir;
        ImageUrl url;
        // Asset items always load mSrcName from assets. Otherwise a preview file is used only if
        // it is named and exists on disk. For example, with mIsAsserts false and a named preview
        // that is missing, the source file resDir + mSrcName is loaded.
        if (data.mIsAsserts) {
            url = ImageLoader.forAssets(resDir + data.mSrcName);
        } else if (data.mPreviewImage != null && FileUtils.isExist(resDir + data.mPreviewImage)) {
            url = ImageLoader.forFile(resDir + data.mPreviewImage);
        } else {
            url = ImageLoader.forFile(resDir + data.mSrcName);
        }
        // The load uses the item view's context and targets the cached emojiView.
        ImageLoader.getWrapper().quickLoadDontTransform(itemView.getContext(), url, emojiView);
    }

}
