/*
 * Keeps GamePhraseEditActivity's input text, confirm button and character counter in step with the
 * text field on each change.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseEditActivity;

/**
 * Add text changed listener for EditText.
 *
 */
public class PhraseTextWatcher implements TextWatcher {

  private static final int MAX_INPUT_LENGTH = 500;
  final GamePhraseEditActivity activity;

  public PhraseTextWatcher(GamePhraseEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.inputText = s.toString();
    int length = s.length();
    // Empty input disables confirm, and any text enables it.
    if (length == 0) {
      activity.confirmButton.setEnabled(false);
    } else {
      activity.confirmButton.setEnabled(true);
    }
    // For example, 520 characters store only the first 500 in inputText and show "500/500"; the
    // field itself is not shortened.
    if(length > MAX_INPUT_LENGTH){
      activity.inputText = s.subSequence(0, MAX_INPUT_LENGTH).toString();
      length = MAX_INPUT_LENGTH;
    }
    activity.countText.setText(length + "/" + MAX_INPUT_LENGTH);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
