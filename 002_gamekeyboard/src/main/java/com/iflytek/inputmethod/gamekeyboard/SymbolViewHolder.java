/*
 * Caches the symbol text view and left divider of one symbol cell, found once by id, so
 * SymbolAdapter can set the text and divider visibility on every rebind.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 定义符号的ViewHolder
 * 
 */
public class SymbolViewHolder extends RecyclerView.ViewHolder {
  public TextView symbolView;
  public View dividerView;
  final SymbolAdapter adapter;

  public SymbolViewHolder(SymbolAdapter adapter, View itemView) {
    super(itemView);

    this.adapter = adapter;
    symbolView = (TextView) itemView.findViewById(R.id.symbol_tv);
    dividerView = itemView.findViewById(R.id.left_divider);
  }
}
