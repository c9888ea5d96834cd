package com.iflytek.inputmethod.gamekeyboard;

import android.view.View;

public interface DragListener {
    /**
     * 拖动中
     * @param view
     * @param x
     * @param y
     */
    void onDragMove(View view, float x, float y);

    /**
     * 停止拖动
     * @param view
     * @param x
     * @param y
     */
    void onDragEnd(View view, float x, float y, FloatingDragListener listener);
}
