/*
 * Opens GamePhraseEditActivity for the phrase at the clicked position in the manager activity's
 * phrases list. It passes the phrase text and the position as extras and uses request code 1, so
 * the result returns to the manager activity.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Intent;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseEditActivity;
import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

/**
 * Opens the edit screen for an existing game phrase.
 *
 * @see GamePhraseData
 */
public class PhraseEditClickListener implements OnEditClickListener {
    final GamePhraseManagerActivity activity;

    public PhraseEditClickListener(GamePhraseManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditClick(int position) {
        try {
            Intent it = new Intent(activity, GamePhraseEditActivity.class);
            // The position indexes activity.phrases directly. An out-of-range index, or any other
            // exception, ends in the catch, and no screen opens.
            it.putExtra("edit_phrase", activity.phrases.get(position).getContent());
            it.putExtra("edit_pos", position);
            activity.startActivityForResult(it, 1);
        } catch (Exception e) {
        }
    }
}
