package com.iflytek.inputmethod.gamekeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The ViewHolder class that responsible for showing edit text view for user interaction.
 *
 * @see PhraseAdapter
 */
public class EditPhraseViewHolder extends BaseViewHolder {
    /**
     * Uses the raw BaseViewHolder type, so any data object is accepted and none is shown.
     */
    public EditPhraseViewHolder(View itemView) {
        super(itemView);
    }

    public static EditPhraseViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.game_keyboard_edit_phrase, parent, false);
        return new EditPhraseViewHolder(view);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
    }
}
