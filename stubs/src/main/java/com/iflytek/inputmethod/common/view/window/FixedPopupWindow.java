package com.iflytek.inputmethod.common.view.window;

import android.widget.PopupWindow;

/**
 * Stand-in for the host's popup window, a plain PopupWindow.
 */
public class FixedPopupWindow extends PopupWindow {
}
