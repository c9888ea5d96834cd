package com.iflytek.inputmethod.gamekeyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The ViewHolder class that responsible for update and bind the game phrase data for user interaction.
 *
 * @see GamePhraseData
 */
public class PhraseViewHolder extends BaseViewHolder<String> {
  public TextView phraseView;

  public PhraseViewHolder(View itemView) {
    super(itemView);
    phraseView = findView(R.id.phrase_tv);
  }

  public static PhraseViewHolder create(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.game_keyboard_item_phrase, parent, false);
    return new PhraseViewHolder(view);
  }

  /**
   * Shows the phrase text directly, and a null string clears the view.
   */
  @Override
  public void setData(String data) {
    super.setData(data);
    phraseView.setText(data);
  }
}
