/*
 * Delivers messages to a GamePhraseManagerActivity that is held only weakly, so a queued message
 * does not keep a closed activity alive; what == 1 triggers refreshView.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.os.Handler;
import android.os.Message;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
    WeakReference<GamePhraseManagerActivity> activityRef;

    public ActivityHandler(GamePhraseManagerActivity activity) {
        activityRef = new WeakReference<GamePhraseManagerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        GamePhraseManagerActivity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // If the activity has been collected the message is dropped, and other what values are
        // ignored.
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    activity.refreshView();
                    break;
            }
        }
    }
}
