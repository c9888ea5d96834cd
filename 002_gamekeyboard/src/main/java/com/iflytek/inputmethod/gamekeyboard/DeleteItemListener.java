/*
 * Dialog confirm handler that deletes the single phrase at a fixed position, marks its preset id
 * as modified and stores the activity's remaining list for its phrase type.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.DialogInterface;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

public class DeleteItemListener implements android.content.DialogInterface.OnClickListener {
    final GamePhraseManagerActivity activity;
    final int position;

    public DeleteItemListener(GamePhraseManagerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.phraseList != null) {
            // position must still be a valid index when the dialog is confirmed; List.remove
            // throws IndexOutOfBoundsException otherwise.
            long id = this.activity.phraseList.remove(position).getPresetId();
            if (!GamePhraseManager.modifiedIds.contains(id)) {
                GamePhraseManager.modifiedIds.add(id);
            }
            // Emptying the list needs removeByType, since replaceByType queues nothing for an
            // empty list.
            if (this.activity.phraseList == null || this.activity.phraseList.isEmpty()) {
                this.activity.phraseManager.removeByType(this.activity.phraseType);
            } else {
                this.activity.phraseManager.replaceByType(this.activity.phraseType, this.activity.phraseList);
            }
            this.activity.listAdapter.notifyDataSetChanged();
            this.activity.editAdapter.notifyDataSetChanged();
        }
    }
}
