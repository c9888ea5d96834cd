/*
 * Provides the RecyclerView adapter plumbing shared by the phrase and emoji lists.
 * onCreateViewHolder goes through createHolder to the abstract inflateHolder, using the inflater
 * built once from the constructor's context. onBindViewHolder goes through bindHolder, which
 * passes the item first to setData and then to bindData. Subclasses supply inflateHolder and may
 * override bindHolder, getItem or getItemCount to reshape the list.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for Adapters used by the RecyclerView.
 *
 * @param <V> A class that extends BaseViewHolder
 * @param <D> the data model type
 */
public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, D> extends RecyclerView.Adapter<V> {
    /**
     * setItems stores the caller's list object itself, so changes the caller makes later show up
     * after a notify.
     */
    protected List<D> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public V createHolder(ViewGroup parent, int viewType) {
        return inflateHolder(inflater, parent, viewType);
    }

    public abstract V inflateHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(V holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(V holder, int position) {
        // Both calls receive the same getItem result, which is null when the position is outside
        // the list.
        holder.setData(getItem(position));
        holder.bindData(getItem(position), position);
    }

    public D getItem(int position) {
        // With three items, position 3 or -1 returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<D> data) {
        // A null argument is ignored and the previous list stays.
        if (data != null) this.items = data;
    }

}
