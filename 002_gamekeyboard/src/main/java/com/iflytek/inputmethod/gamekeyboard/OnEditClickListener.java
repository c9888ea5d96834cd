package com.iflytek.inputmethod.gamekeyboard;

/**
 * The interface is used to handle the edit click event for user interaction.
 *
 * @see GamePhraseEditActivity
 */
public interface OnEditClickListener {
    /**
     * the edit button click event, could enter the {@link GamePhraseEditActivity}
     *
     * @param position the clicked deliver position
     * @see BaseViewHolder#getAdapterPosition()
     */
    void onEditClick(int position);
}
