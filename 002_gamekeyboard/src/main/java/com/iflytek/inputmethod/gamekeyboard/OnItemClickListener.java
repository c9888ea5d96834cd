package com.iflytek.inputmethod.gamekeyboard;

/**
 * The interface is used to handle the item click event for {@link RecyclerView}.
 *
 * @see RecyclerView.ViewHolder#getAdapterPosition()
 */
public interface OnItemClickListener {
    /**
     * position is the adapter position of the clicked holder and may be RecyclerView.NO_POSITION.
     */
    void onItemClick(int position);
}
