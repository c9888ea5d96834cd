package com.iflytek.inputmethod.gamekeyboard;

public interface OnSymbolSelectedListener {
  /**
   * 符号回调
   * 
   * @param fullstr 全角符号
   * @param halfstr 半角符号
   * @param keycode 按键对应的code
   */
  void onSymbolSelected(int index, String fullstr, String halfstr, int keycode);
}
