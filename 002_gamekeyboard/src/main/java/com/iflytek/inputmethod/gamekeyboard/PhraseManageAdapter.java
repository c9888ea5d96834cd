/*
 * Backs the phrase management list. Each row is a ManagePhraseViewHolder built with the shared
 * long-click listener and with this adapter as its click listener. Binding uses the base order of
 * setData then bindData, which sets the text and the position tag. A click forwards the adapter
 * position to the OnEditClickListener.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

/**
 * An adapter class to show the game phrase list for management.
 *
 * @see GamePhraseData
 */
public class PhraseManageAdapter extends BaseRecyclerAdapter<BaseViewHolder, GamePhraseData> implements OnItemClickListener {
    public OnEditClickListener listener;
    public View.OnLongClickListener longClickListener;
    @Override
    public BaseViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createManageHolder(inflater, parent, viewType);
    }

    public PhraseManageAdapter(Context context, View.OnLongClickListener longClickListener, OnEditClickListener listener) {
        super(context);
        this.longClickListener = longClickListener;
        this.listener = listener;
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        // The cast holds because inflateHolder only creates ManagePhraseViewHolder.
        bindHolder((ManagePhraseViewHolder) holder, position);
    }

    public void bindHolder(ManagePhraseViewHolder holder, int position) {
        // The base bind passes getItem(position) to setData and then to bindData.
        super.bindHolder(holder, position);
    }

    public ManagePhraseViewHolder createManageHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is passed as create's position argument.
        ManagePhraseViewHolder holder = ManagePhraseViewHolder.create(inflater, parent, longClickListener, viewType);
        holder.setListener(this);
        return holder;
    }

    @Override
    public void onItemClick(int position) {
        if (listener != null) {
            // Without an edit listener, clicks do nothing.
            listener.onEditClick(position);
        }
    }
}
