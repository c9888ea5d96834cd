/*
 * Loads the game's phrases off the main thread through PhraseRefreshTask. onDataLoaded keeps the
 * result in loaded and sends message 1 to the activity's handler. refreshView takes that list,
 * binds it to both adapters and shows the list of the current mode. Edit results change or append
 * a phrase in phraseList and hand the whole list to replaceByType. Deletes go through confirm
 * dialogs with DeleteItemListener or DeleteCheckedListener. Preset ids of edited phrases collect
 * in GamePhraseManager.modifiedIds and are saved on every pause.
 */
package com.iflytek.inputmethod.gamekeyboard.phrase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.inputmethod.gamekeyboard.ActivityHandler;
import com.iflytek.inputmethod.gamekeyboard.DeleteCheckedListener;
import com.iflytek.inputmethod.gamekeyboard.DeleteItemListener;
import com.iflytek.inputmethod.gamekeyboard.GamePhraseCheckAdapter;
import com.iflytek.inputmethod.gamekeyboard.GamePhraseHolder;
import com.iflytek.inputmethod.gamekeyboard.GamePhraseManager;
import com.iflytek.inputmethod.gamekeyboard.GamePhrasePanel;
import com.iflytek.inputmethod.gamekeyboard.PhraseEditClickListener;
import com.iflytek.inputmethod.gamekeyboard.PhraseManageAdapter;
import com.iflytek.inputmethod.gamekeyboard.PhraseRefreshTask;
import com.iflytek.inputmethod.gamekeyboard.R;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the phrases a game gets: tap one to edit it, long-press one to delete it, add one, or
 * switch to edit mode to select several (or all) and delete them after a confirm. Every change
 * replaces the phrases of this screen's type in the phrase manager.
 */
public class GamePhraseManagerActivity extends Activity implements OnCacheDataLoadListener<GamePhraseData>,
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    /**
     * phrases and phraseList refer to one list. refreshView reassigns both together, so the two
     * adapters always show the same object.
     */
    public List<GamePhraseData> phraseList = new ArrayList<>();
    public List<GamePhraseData> phrases = phraseList;
    public GamePhraseManager phraseManager;
    /**
     * The type used when saving and when creating phrases. It stays 3 until a non-empty load
     * supplies the first phrase's type.
     */
    public int phraseType = 3;
    public String packageName;
    public GamePhraseCheckAdapter editAdapter;
    public PhraseManageAdapter listAdapter;
    public TextView titleView;
    public View editButton;
    public View selectAllButton;
    public View bottomAddView;
    public View bottomDeleteView;
    public View backView;
    public boolean isEditMode;
    public RecyclerView listView;
    public ListView editListView;
    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * volatile because the load callback writes it and refreshView reads it through the handler.
     * It is null once taken.
     */
    private volatile List<GamePhraseData> loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_phrase_manager_activity);
        titleView = findViewById(R.id.game_phrase_title);
        editButton = findViewById(R.id.game_phrase_edit_button);
        selectAllButton = findViewById(R.id.game_phrase_select_all);
        bottomAddView = findViewById(R.id.game_phrase_bottom_add);
        bottomDeleteView = findViewById(R.id.game_phrase_bottom_delete);
        backView = findViewById(R.id.game_phrase_back);
        listView = findViewById(R.id.game_phrase_manage_list);
        editListView = findViewById(R.id.game_phrase_check_list);
        for (View v : new View[]{editButton, selectAllButton, bottomAddView, bottomDeleteView, backView}) {
            v.setOnClickListener(this);
        }
        listAdapter = new PhraseManageAdapter(this, this, new PhraseEditClickListener(this));
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(listAdapter);
        editAdapter = new GamePhraseCheckAdapter(this);
        editListView.setAdapter(editAdapter);
        editListView.setOnItemClickListener(this);
        packageName = getIntent().getStringExtra(GamePhrasePanel.EXTRA_PACKAGE);
        phraseManager = GamePhraseHolder.getManager(getApplicationContext());
        // The load starts once in onCreate; later changes update the lists here directly.
        AsyncExecutor.execute(new PhraseRefreshTask(this));
    }

    @Override
    public void onDataLoaded(List<GamePhraseData> data, boolean refresh) {
        // When several loads arrive before the handler runs, only the last is kept. The refresh
        // flag is not used.
        loaded = data;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Exception e) {
    }

    /**
     * Takes in newly loaded phrases, if any, and shows the list of the current mode.
     */
    public void refreshView() {
        // loaded is taken and cleared, so a refresh with no new data only redraws the current
        // lists. The copy lets later adds leave the delivered list untouched.
        List<GamePhraseData> data = loaded;
        if (data != null) {
            loaded = null;
            phraseList = new ArrayList<>(data);
            phrases = phraseList;
            if (!phraseList.isEmpty()) {
                phraseType = phraseList.get(0).getType();
            }
        }
        listAdapter.setItems(phrases);
        editAdapter.setPhrases(phraseList);
        listAdapter.notifyDataSetChanged();
        editAdapter.notifyDataSetChanged();
        listView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        editListView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        titleView.setText(editMode ? R.string.game_phrase_select : R.string.game_phrase_manage);
        editButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        selectAllButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        bottomAddView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        bottomDeleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        backView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editAdapter.setEditMode(editMode);
        // The lists are redrawn so the visible one matches the new mode.
        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            setEditMode(true);
        } else if (v == selectAllButton) {
            // Toggles between all checked and none checked.
            editAdapter.setAllChecked(!editAdapter.isAllChecked());
            editAdapter.notifyDataSetChanged();
        } else if (v == bottomDeleteView) {
            // With nothing checked, no dialog opens.
            if (editAdapter.hasChecked()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.game_phrase_delete_confirm)
                        .setPositiveButton(R.string.game_phrase_ok, new DeleteCheckedListener(this))
                        .setNegativeButton(R.string.game_phrase_cancel, null)
                        .show();
            }
        } else if (v == bottomAddView) {
            // No extras are sent, so the edit screen returns position -1 and its text becomes a
            // new phrase.
            startActivityForResult(new Intent(this, GamePhraseEditActivity.class), 1);
        } else if (v == backView) {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only views tagged with an Integer take the long press. That tag is the position given to
        // DeleteItemListener.
        if (!(v.getTag() instanceof Integer)) {
            return false;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.game_phrase_delete_confirm)
                .setPositiveButton(R.string.game_phrase_ok, new DeleteItemListener(this, (Integer) v.getTag()))
                .setNegativeButton(R.string.game_phrase_cancel, null)
                .show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checking rows is left to the adapter, which gets the clicked row view.
        editAdapter.onClick(view);
    }

    /**
     * An edited phrase is marked modified, so that an update keeps it; a new one joins this
     * screen's type and games.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String text = data.getStringExtra(GamePhraseEditActivity.EXTRA_PHRASE);
        int position = data.getIntExtra(GamePhraseEditActivity.EXTRA_POSITION, -1);
        GamePhraseData phrase;
        // A position outside the list, including -1, makes a new phrase instead.
        if (position >= 0 && position < phraseList.size()) {
            phrase = phraseList.get(position);
            // The contains check keeps each preset id in modifiedIds only once.
            if (!GamePhraseManager.modifiedIds.contains(phrase.getPresetId())) {
                GamePhraseManager.modifiedIds.add(phrase.getPresetId());
            }
        } else {
            phrase = new GamePhraseData();
            phrase.setType(phraseType);
            // A first phrase gets only this screen's package. Later ones copy the name and
            // packages of the list's first phrase.
            if (phraseList.isEmpty()) {
                phrase.setPackages(packageName);
            } else {
                phrase.setName(phraseList.get(0).getName());
                phrase.setPackages(phraseList.get(0).getPackages());
            }
            phraseList.add(phrase);
        }
        phrase.setContent(text);
        phrase.setUpdateTime(System.currentTimeMillis());
        // The whole set of this type is replaced by phraseList, changed phrase included.
        phraseManager.replaceByType(phraseType, phraseList);
        refreshView();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (isEditMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Modified preset ids are saved each time the screen leaves the foreground.
        GamePhraseManager.saveModifiedIds();
    }
}
