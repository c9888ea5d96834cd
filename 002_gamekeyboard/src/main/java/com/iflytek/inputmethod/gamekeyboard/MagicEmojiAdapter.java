/*
 * Lists the items of one magic emoji content in a RecyclerView. setEmojiContent remembers the
 * content and shows its item list, and each holder gets this adapter as its click listener.
 * bindHolder copies the content's resource directory into items that lack one before setData, and
 * a click marks the item matched and forwards it to the KeyboardActionListener.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;

/**
 * An adapter class to show magic emoji resources.
 *
 */
public class MagicEmojiAdapter extends BaseRecyclerAdapter<EmojiViewHolder, MagicEmojiContent.Item> implements OnItemClickListener {
    public MagicEmojiContent emojiContent;
    public KeyboardActionListener listener;

    public MagicEmojiAdapter(Context context, KeyboardActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public EmojiViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createEmojiHolder(inflater, parent, viewType);
    }

    public EmojiViewHolder createEmojiHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        EmojiViewHolder holder = EmojiViewHolder.create(inflater, parent);
        holder.setListener(this);
        return holder;
    }

    /**
     * Sets the emoji content and shows its items.
     *
     * @param item the content to show
     */
    public void setEmojiContent(MagicEmojiContent item) {
        // Must run before binding, since bindHolder reads emojiContent.mResDir. A null mItems
        // leaves the old items, because setItems ignores null. No notify happens here.
        emojiContent = item;
        setItems(item.mItems);
    }

    @Override
    public void bindHolder(EmojiViewHolder holder, int position) {
        MagicEmojiContent.Item item = getItem(position);
        // The directory is written into the item itself, so it persists after the first bind.
        if (TextUtils.isEmpty(item.mResDir)) {
            item.mResDir = emojiContent.mResDir;
        }
        // Only setData is called here; bindData is skipped.
        holder.setData(item);
    }

    @Override
    public void onItemClick(int position) {
        MagicEmojiContent.Item item = getItem(position);
        if (item != null) {
            // mIsMatch is set even when no listener is present.
            item.mIsMatch = true;
            if (listener != null && item != null) {
                listener.onEmojiClick(item);
            }
        }
    }
}
