/*
 * Shows one phrase row in the management list. create inflates the row and attaches the long-click
 * listener if one is given, and bindData sets the phrase text and records the bound position on
 * the row.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

/**
 * The ViewHolder class that responsible for showing game phrases data for user interaction and management.
 *
 * @see GamePhraseData
 */
public class ManagePhraseViewHolder extends BaseViewHolder<GamePhraseData> {

    public TextView phraseView;

    public ManagePhraseViewHolder(View itemView) {
        super(itemView);
        phraseView = findView(R.id.phrase_tv);
    }

    public static ManagePhraseViewHolder create(LayoutInflater inflater, ViewGroup parent, View.OnLongClickListener longClickListener, int position) {
        View view = inflater.inflate(R.layout.game_keyboard_manage_phrase, parent, false);
        // With a null listener the row gets no long-click handler.
        if (null != longClickListener) {
            view.setOnLongClickListener(longClickListener);
        }
        return new ManagePhraseViewHolder(view);
    }

    @Override
    public void bindData(GamePhraseData data, int position) {
        super.bindData(data, position);
        if (data != null) {
            phraseView.setText(data.getContent());
        }
        // The position is stored as an Integer tag and replaced on each rebind, even when the data
        // is null. Code given only the row view, such as the long-click listener, can read it from
        // there.
        itemView.setTag(position);
    }

}
