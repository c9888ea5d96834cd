/*
 * Shows the game phrases with an add-phrase entry before them. Adapter position 0 is that entry,
 * and positions 1..n map to items 0..n-1. View type 0 builds an EditPhraseViewHolder and type 1 a
 * PhraseViewHolder, both with this adapter as click listener. A click on position 0 calls
 * onAddPhraseClick. A click on a phrase row logs it if the phrase is a preset, then passes its
 * content to onPhraseClick.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.inputmethod.depend.datacollect.LogAgent;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter class to show the game phrase list, with an add-phrase entry at position 0.
 *
 * @see GamePhraseData
 */
public class PhraseAdapter extends BaseRecyclerAdapter<BaseViewHolder, GamePhraseData> implements OnItemClickListener {
    public KeyboardActionListener listener;

    public PhraseAdapter(Context context, KeyboardActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public GamePhraseData getItem(int position) {
        return getPhrase(position);
    }

    @Override
    public int getItemCount() {
        // The extra row is the add entry; for example, three phrases give four rows.
        return super.getItemCount() + 1;
    }

    public GamePhraseData getPhrase(int position) {
        // Shifts by one. Position 2 gives items[1], position 0 gives null, and positions past the
        // end get null from the base getItem.
        return position > 0 ? super.getItem(position - 1) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the add entry only, type 1 for every phrase row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public BaseViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == 0) {
            holder = EditPhraseViewHolder.create(inflater, parent);
            holder.setListener(this);
        } else {
            holder = PhraseViewHolder.create(inflater, parent);
            holder.setListener(this);
        }
        return holder;
    }

    public void setPhrases(List<GamePhraseData> phrases) {
        setItems(phrases);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        // The add entry gets no data. A phrase row gets its content string only when it is
        // non-empty; otherwise its holder keeps its previous text. bindData is not called.
        if (position > 0) {
            GamePhraseData phrase = getPhrase(position);
            if (!TextUtils.isEmpty(phrase.getContent())) {
                holder.setData(phrase.getContent());
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            listener.onAddPhraseClick();
        } else {
            GamePhraseData phrase = getPhrase(position);
            if (listener != null && phrase != null) {
                // add log
                if (phrase.getPresetId() > -1L) {
                    Map<String, String> keys = new HashMap<String, String>(1);
                    // String concatenation turns a null content into the text "null" rather than
                    // failing.
                    keys.put("i_content", "" + phrase.getContent());
                    LogAgent.collectOpLog("FT15803", keys, "oplog_impt");
                }
                listener.onPhraseClick(phrase.getContent());
            }
        }
    }
}
