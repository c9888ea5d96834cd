/*
 * Caches one check-list row's views and its current position; GamePhraseCheckAdapter keeps it as
 * the row tag and reads the position in onClick.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class CheckViewHolder {
  CheckBox checkBox;
  TextView nameView;
  ImageView dragHandle;
  int position;
  final GamePhraseCheckAdapter adapter;

  public CheckViewHolder(GamePhraseCheckAdapter adapter) {
    this.adapter = adapter;
  }
}
