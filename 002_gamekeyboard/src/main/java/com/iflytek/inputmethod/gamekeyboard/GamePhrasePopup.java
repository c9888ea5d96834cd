/*
 * Inflates the phrase panel layout and builds one adapter per tab, each given the panel as its
 * listener. Each tab switches the list when clicked and passes its touches to the drag listener.
 * Showing the window and the tip goes through PopupHandler messages rather than direct calls. The
 * window does not need the input method, is not clipped to the screen, and does not take focus.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.inputmethod.common.view.window.FixedPopupWindow;

/**
 * The phrase panel's window: three tabs (phrases, emoji, symbols) over one list, and a tip that
 * tells of updated phrases. The tabs are where the panel is dragged.
 */
public class GamePhrasePopup extends FixedPopupWindow implements View.OnClickListener {
    public PhraseAdapter phraseAdapter;
    public MagicEmojiAdapter emojiAdapter;
    public SymbolAdapter symbolAdapter;
    public View tipView;
    public RecyclerView listView;
    public View[] tabs;
    /**
     * Message 1 shows the window with arg1 as x, arg2 as y and obj as the anchor. Message 2 shows
     * the tip. GamePhrasePanel.hidePanel clears both before dismissing.
     */
    public PopupHandler handler = new PopupHandler(this);

    public GamePhrasePopup(Context context, GamePhrasePanel panel, View.OnTouchListener dragListener) {
        View content = LayoutInflater.from(context).inflate(R.layout.game_keyboard_phrase_panel, null);
        tipView = content.findViewById(R.id.game_phrase_tip);
        listView = content.findViewById(R.id.game_phrase_list);
        tabs = new View[]{content.findViewById(R.id.game_keyboard_tab_phrase),
                content.findViewById(R.id.game_keyboard_tab_emoji),
                content.findViewById(R.id.game_keyboard_tab_symbol)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
            // Each tab has both listeners. A click reaches onClick only when the drag listener's
            // onTouch returns false for that touch.
            tab.setOnTouchListener(dragListener);
        }
        phraseAdapter = new PhraseAdapter(context, panel);
        emojiAdapter = new MagicEmojiAdapter(context, panel);
        symbolAdapter = new SymbolAdapter(context, panel, panel);
        // The phrase tab is selected before the content view is set, so the window first opens on
        // phrases.
        selectTab(0);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setClippingEnabled(false);
        setFocusable(false);
        setContentView(content);
    }

    /**
     * 0 phrases, 1 emoji, 2 symbols.
     */
    public void selectTab(int index) {
        Context context = listView.getContext();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        if (index == 0) {
            // Each switch installs a new layout manager, because one RecyclerView shows both a
            // single-column list and a four-column grid.
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(phraseAdapter);
        } else {
            listView.setLayoutManager(new GridLayoutManager(context, 4));
            listView.setAdapter(index == 1 ? emojiAdapter : symbolAdapter);
        }
    }

    /**
     * Shown through the handler, which retries while the anchor's window is not ready.
     */
    public void showAt(View anchor, int x, int y) {
        // Sending a message instead of showing directly lets PopupHandler retry the show.
        handler.sendMessage(handler.obtainMessage(1, x, y, anchor));
    }

    public void showTip() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are matched by identity, and the match's index in tabs (0 to 2) picks the list.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }
}
