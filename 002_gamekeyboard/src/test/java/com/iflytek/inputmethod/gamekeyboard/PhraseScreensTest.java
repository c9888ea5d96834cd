/*
 * Robolectric tests that drive the phrase management screen and the phrase edit screen. The
 * management screen is opened with a game package extra. The test waits for its list to fill, then
 * taps rows and the add bar and hands each edit result back through receiveResult, as the edit
 * screen would on finishing. It then deletes rows one at a time by long press and all at once in
 * edit mode. Before each test, Touch.resetHost waits for queued "game_phrase" work, then clears
 * the stored settings, the phrase holder and the modified ids.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseEditActivity;
import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.iflytek.inputmethod.gamekeyboard.Touch.idle;
import static com.iflytek.inputmethod.gamekeyboard.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phrase management and edit screens, opened as the phrase panel's add entry opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhraseScreensTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, phrases, settings and modified ids left by an earlier test would
        // carry into this one.
        Touch.resetHost();
    }

    private GamePhraseManagerActivity openManager() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePhraseManagerActivity.class)
                .putExtra(GamePhrasePanel.EXTRA_PACKAGE, "com.tencent.tmgp.sgame");
        GamePhraseManagerActivity activity = Robolectric.buildActivity(GamePhraseManagerActivity.class, intent).setup().get();
        // The list fills only after loading work posts back to the main looper, so this polls up
        // to 100 times. Each pass sleeps 20 ms of real time and idles the looper 20 ms, about 2 s
        // at most. If nothing loads in that time it returns anyway, and the count check in the
        // test then fails.
        for (int i = 0; i < 100 && activity.listAdapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(100);
        return activity;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so a dialog must have just
     * been shown.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /**
     * The result the edit screen hands back: the phrase text and the row it belongs to. The test
     * passes -1 for a newly added phrase.
     */
    private static Intent edited(String text, int position) {
        return new Intent().putExtra(GamePhraseEditActivity.EXTRA_PHRASE, text).putExtra(GamePhraseEditActivity.EXTRA_POSITION, position);
    }

    @Test
    public void managerEditsAddsAndDeletesTheGamesPhrases() throws Exception {
        GamePhraseManagerActivity activity = openManager();
        assertEquals(5, activity.listAdapter.getItemCount());

        // Tapping row 0 starts the edit screen for a result, carrying that row's text and position
        // 0. Returning "集合！" for position 0 then replaces the row and marks id 1001 as modified.
        tap(activity.listView.findViewHolderForAdapterPosition(0).itemView);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("集合推塔", edit.getStringExtra(GamePhraseEditActivity.EXTRA_PHRASE));
        assertEquals(0, edit.getIntExtra(GamePhraseEditActivity.EXTRA_POSITION, -1));
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, edited("集合！", 0));
        assertEquals("集合！", activity.phrases.get(0).getContent());
        assertTrue(GamePhraseManager.isModified(1001));

        tap(activity.bottomAddView);
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, edited("新短语", -1));
        assertEquals(6, activity.listAdapter.getItemCount());
        assertEquals("新短语", activity.phrases.get(5).getContent());
        idle(100);

        // Row 1 is removed after the dialog is confirmed. The list goes from 6 rows back to 5, and
        // the phrase that was at index 2 moves up to index 1.
        activity.listView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        confirm();
        assertEquals(5, activity.listAdapter.getItemCount());
        assertEquals("撤退，敌方人多", activity.phrases.get(1).getContent());

        // Edit mode shows select-all and the delete bar. Deleting every checked row empties the
        // list and leaves edit mode: the edit button returns, select-all hides and the title is
        // reset.
        tap(activity.editButton);
        assertEquals(View.VISIBLE, activity.selectAllButton.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomDeleteView.getVisibility());
        tap(activity.selectAllButton);
        assertTrue(activity.editAdapter.isAllChecked());
        tap(activity.bottomDeleteView);
        confirm();
        assertTrue(activity.phraseList.isEmpty());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        assertEquals(View.GONE, activity.selectAllButton.getVisibility());
        assertEquals(activity.getString(R.string.game_phrase_manage), activity.titleView.getText().toString());
    }

    @Test
    public void editScreenConfirmsOnlyWithTextAndCountsUpTo500() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePhraseEditActivity.class);
        GamePhraseEditActivity activity = Robolectric.buildActivity(GamePhraseEditActivity.class, intent).setup().get();
        // With no text the confirm button is off. The counter counts characters, so "加油" shows
        // 2/500.
        assertFalse(activity.confirmButton.isEnabled());
        assertEquals("0/500", activity.countText.getText().toString());
        activity.editText.setText("加油");
        assertTrue(activity.confirmButton.isEnabled());
        assertEquals("2/500", activity.countText.getText().toString());
        // 520 characters go in, but the field keeps only 500, which the counter and inputText both
        // show.
        activity.editText.setText(new String(new char[520]).replace('\0', 'x'));
        assertEquals("500/500", activity.countText.getText().toString());
        assertEquals(500, activity.inputText.length());

        activity.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(500, shadowOf(activity).getResultIntent().getStringExtra(GamePhraseEditActivity.EXTRA_PHRASE).length());
        assertTrue(activity.isFinishing());
    }
}
