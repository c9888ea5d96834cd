/*
 * Fills a RecyclerView with the fixed symbol list in fullSymbols. Each bind tags the cell with its
 * position and makes this adapter its click listener. A click looks up the full-width and
 * half-width strings at that index and reports them to the OnSymbolSelectedListener. Two labels,
 * when they match string resources, are reported instead with empty strings and special key codes.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Symbol Adapter for symbol entry[#+-]...
 *
 */
public class SymbolAdapter extends RecyclerView.Adapter<SymbolViewHolder> implements
        View.OnClickListener {
  public KeyboardActionListener listener;
  /**
   * Parallel to halfSymbols: both hold 28 entries, and the same index gives the same symbol in
   * each form. getItemCount uses this array's length.
   */
  public static final String[] fullSymbols = new String[] { "，", "。", "？", "空格", "...", "：", "；", "！",
          "+", "-", "/", "*", "、", "~", "^", "回车", "@", "&", "#", "%", "（", "）", "<", ">", "【", "】", "\"", "\""};
  public static final String[] halfSymbols = new String[] { ",", ".", "?", "空格", "...", ":", ";", "!",
          "+", "-", "/", "*", "、", "~", "^", "回车", "@", "&", "#", "%", "(", ")", "<", ">", "[", "]", "\"", "\""};
  public Context context;
  public LayoutInflater inflater;
  public OnSymbolSelectedListener symbolListener;

  public SymbolAdapter(Context context, KeyboardActionListener listener,
          OnSymbolSelectedListener symbolListener) {
    this.listener = listener;
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.symbolListener = symbolListener;
  }

  @Override
  public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public SymbolViewHolder createHolder(ViewGroup parent, int viewType) {
    SymbolViewHolder holder = new SymbolViewHolder(this,
            inflater.inflate(R.layout.game_keyboard_item_symbol, parent, false));
    return holder;
  }

  @Override
  public void onBindViewHolder(SymbolViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  public void bindHolder(SymbolViewHolder holder, int position) {
    // onClick reads this tag to find the symbol index.
    holder.itemView.setTag(position);
    String symbol = fullSymbols[position];
    holder.itemView.setOnClickListener(this);
    holder.symbolView.setText(symbol);

    // Visibility is set both ways because holders are recycled. Positions 0, 4 and 8 hide the
    // divider, while 1, 2 and 3 show it.
    if (position % 4 == 0) {
      holder.dividerView.setVisibility(View.INVISIBLE);
    } else {
      holder.dividerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getItemCount() {
    return fullSymbols.length;
  }

  @Override
  public void onClick(View v) {
    // Views without an Integer tag, or clicks when no symbol listener is set, are ignored.
    if (v.getTag() instanceof Integer && symbolListener != null) {
      int index = (Integer) v.getTag();
      String fullstr = fullSymbols[index];
      String halfstr = halfSymbols[index];
      // Labels are compared with the string resources at click time, and only the key code
      // identifies these entries.
      if (TextUtils.equals(fullstr, context.getResources().getString(R.string.game_symbol_space))) {
        symbolListener.onSymbolSelected(index, "", "", -1071);
      } else if (TextUtils.equals(fullstr, context.getResources().getString(R.string.game_symbol_enter))) {
        symbolListener.onSymbolSelected(index, "", "", -1001);
      } else {
        // All other symbols pass both strings and key code 0.
        symbolListener.onSymbolSelected(index, fullstr, halfstr, 0);
      }
    }
  }
}
