/*
 * Dialog confirm handler that deletes every checked phrase from the activity's list, records their
 * preset ids as modified, stores the remaining list for the activity's phrase type and leaves edit
 * mode. It reads and writes GamePhraseManagerActivity fields and views directly, so it belongs on
 * that activity's UI thread.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.DialogInterface;
import android.view.View;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

public class DeleteCheckedListener implements android.content.DialogInterface.OnClickListener {
    final GamePhraseManagerActivity activity;

    public DeleteCheckedListener(GamePhraseManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.phraseList != null) {
            int count = this.activity.phraseList.size();
            StringBuilder sb = new StringBuilder();
            // Walks backwards so each remove(i) only shifts entries already visited; walking
            // forward would skip the item after each removed one.
            for (int i = count - 1; i > -1; i--) {
                if (this.activity.phraseList.get(i).isChecked()) {
                    long id = this.activity.phraseList.remove(i).getPresetId();
                    // Each id is kept once in the shared list.
                    if (!GamePhraseManager.modifiedIds.contains(id)) {
                        GamePhraseManager.modifiedIds.add(id);
                    }
                    if (id > -1) {
                        sb.append(id + ",");
                    }
                }
            }
            // An empty list goes through removeByType because replaceByType ignores empty lists
            // and would leave the deleted rows stored.
            if (this.activity.phraseList == null || this.activity.phraseList.isEmpty()) {
                this.activity.phraseManager.removeByType(this.activity.phraseType);
            } else {
                this.activity.phraseManager.replaceByType(this.activity.phraseType, this.activity.phraseList);
            }
            this.activity.editAdapter.setEditMode(false);
            this.activity.editAdapter.notifyDataSetChanged();
            this.activity.listAdapter.notifyDataSetChanged();
            // With nothing left to edit, the header and bottom bars return to their browsing
            // state.
            if (this.activity.phraseList == null || this.activity.phraseList.size() == 0) {
                this.activity.titleView.setText(this.activity.getResources().getString(R.string.game_phrase_manage)); // 修改标题
                this.activity.editButton.setVisibility(View.VISIBLE);    // 显示编辑
                this.activity.selectAllButton.setVisibility(View.GONE); // 关闭选择全部
                this.activity.bottomAddView.setVisibility(View.VISIBLE);
                this.activity.bottomDeleteView.setVisibility(View.GONE);
                this.activity.backView.setVisibility(View.VISIBLE);
                this.activity.isEditMode = false;
            }
        }
    }
}
