/*
 * Backs a ListView check list of GamePhraseData in which each phrase's checked flag lives on the
 * data object. The row checkbox is set from that flag on each bind, and onClick flips the checkbox
 * and the flag together. setAllChecked, isAllChecked and hasChecked scan the list, and
 * setEditMode(false) clears every flag. None of these methods calls notifyDataSetChanged, so
 * visible checkboxes change only after the caller notifies.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.List;

public class GamePhraseCheckAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference; when it is null, getCount reports 0 and getPhrase returns null.
     */
    public List<GamePhraseData> phrases;
    public Context context;

    public GamePhraseCheckAdapter(Context context) {
        this.context = context;
    }

    /**
     * Changes only the data flags; a null list is a no-op.
     */
    public void setAllChecked(boolean checked) {
        if (phrases != null) {
            for (GamePhraseData phrase : phrases) {
                phrase.setChecked(checked);
            }
        }
    }

    /**
     * A null or empty list gives false, so "all checked" is never reported for an empty list.
     */
    public boolean isAllChecked() {
        if (phrases == null || phrases.isEmpty()) {
            return false;
        }
        for (GamePhraseData phrase : phrases) {
            if (!phrase.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any phrase is checked; a null or empty list gives false.
     */
    public boolean hasChecked() {
        if (phrases == null || phrases.isEmpty()) {
            return false;
        }
        for (GamePhraseData phrase : phrases) {
            if (phrase.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaving edit mode clears the selection.
     */
    public void setEditMode(boolean editMode) {
        // Entering edit mode (true) leaves the flags untouched.
        if (!editMode) {
            setAllChecked(false);
        }
    }

    public void setPhrases(List<GamePhraseData> phrases) {
        this.phrases = phrases;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.game_drag_phrase_manage_item_view, null);
            holder = new CheckViewHolder(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.user_phrase_check);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_phrase_name);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            // The holder is kept as the tag, so a recycled convertView reuses the views found
            // here.
            convertView.setTag(holder);
        } else {
            holder = (CheckViewHolder) convertView.getTag();
        }

        // Refreshed on every bind because a recycled row can now show a different position, and
        // onClick relies on it.
        holder.position = position;
        GamePhraseData phrase = getPhrase(position);
        // Set explicitly both ways so a recycled row does not keep the previous row's checkbox
        // state.
        if (phrase.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (phrase != null) {
            holder.nameView.setText(phrase.getContent());
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return phrases != null ? phrases.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhrase(position);
    }

    public GamePhraseData getPhrase(int position) {
        // There is no range check, so an index outside the list makes List.get throw.
        return phrases != null ? phrases.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Acts only on views whose tag is a CheckViewHolder, as on the rows built by getView.
        if (tag instanceof CheckViewHolder) {
            CheckViewHolder holder = (CheckViewHolder) tag;
            // The checkbox and the data flag are flipped together so a later bind shows the same
            // state.
            if (holder.checkBox.isChecked()) {
                holder.checkBox.setChecked(false);
                getPhrase(holder.position).setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
                getPhrase(holder.position).setChecked(true);
            }
        }
    }
}
