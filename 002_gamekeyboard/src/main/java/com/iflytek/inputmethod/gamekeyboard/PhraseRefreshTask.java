/*
 * Asks the activity's phrase manager to load the phrases for the activity's package name, with the
 * activity as listener; it does nothing when the manager is null or the name is empty.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.text.TextUtils;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

/**
 * 按包名加载短语
 */
public class PhraseRefreshTask implements Runnable {
    final GamePhraseManagerActivity activity;

    public PhraseRefreshTask(GamePhraseManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.phraseManager != null && !TextUtils.isEmpty(this.activity.packageName)) {
            this.activity.phraseManager.loadByPackage(this.activity.packageName, this.activity);
        }
    }
}
