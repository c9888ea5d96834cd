/*
 * Shows the given phrase in an input field and, on confirm, returns inputText and the position as
 * the activity result. inputText is what is returned, not the field's text, so the watcher given
 * this activity is what fills it. A missing position becomes -1, which the manager treats as a new
 * phrase.
 */
package com.iflytek.inputmethod.gamekeyboard.phrase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.inputmethod.gamekeyboard.PhraseTextWatcher;
import com.iflytek.inputmethod.gamekeyboard.R;

/**
 * Edits one phrase ("edit_phrase", at list position "edit_pos") or, without them, writes a new
 * one; confirming returns both extras with the text, as the result of request code 1.
 */
public class GamePhraseEditActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_PHRASE = "edit_phrase";
    public static final String EXTRA_POSITION = "edit_pos";

    /**
     * Starts as "", so a confirm with no text change returns "".
     */
    public String inputText = "";
    public View confirmButton;
    public TextView countText;
    public EditText editText;
    public int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_phrase_edit_activity);
        editText = findViewById(R.id.game_phrase_input);
        countText = findViewById(R.id.game_phrase_count);
        confirmButton = findViewById(R.id.game_phrase_confirm);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.game_phrase_cancel).setOnClickListener(this);
        // The watcher is added before setText, so it also sees the starting text.
        editText.addTextChangedListener(new PhraseTextWatcher(this));
        String phrase = getIntent().getStringExtra(EXTRA_PHRASE);
        // Defaults to -1 when the extra is absent, as for a new phrase.
        position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        editText.setText(phrase == null ? "" : phrase);
    }

    @Override
    public void onClick(View v) {
        // Any other click, which is only the cancel button, ends the activity with
        // RESULT_CANCELED.
        if (v == confirmButton) {
            Intent data = new Intent();
            data.putExtra(EXTRA_PHRASE, inputText);
            data.putExtra(EXTRA_POSITION, position);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
