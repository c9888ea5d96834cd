package com.iflytek.inputmethod.gamekeyboard;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base class for ViewHolders used by the {@link RecyclerView.Adapter}. This class defines the generic type D that represents the
 * model data type.
 * <p>
 * This class overrides the {@link View.OnClickListener}, it simply sends the {@link this#getAdapterPosition()} back to parents adapter
 * {@link BaseRecyclerAdapter} If you want to pass more data to the adapter, please define more generic type like this: {@code
 * BaseViewHolder<D,T>} or create a new {@link RecyclerView.ViewHolder}.
 *
 */
public class BaseViewHolder<D> extends RecyclerView.ViewHolder implements View.OnClickListener {
    public OnItemClickListener listener;

    /**
     * Every holder makes its whole item view clickable and reports clicks through onClick.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Set by both setData and bindData, so it holds the last item given by either.
     */
    public D data;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(D data) {
        this.data = data;
    }

    /**
     * implement the update data method, do not call it directly!
     */
    public void bindData(D data, int position) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * The result is cast without a check, so asking for the wrong view type fails where the value
     * is used.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public <T> T findView(@IdRes int id) {
        //noinspection unchecked
        return (T) itemView.findViewById(id);
    }
}
