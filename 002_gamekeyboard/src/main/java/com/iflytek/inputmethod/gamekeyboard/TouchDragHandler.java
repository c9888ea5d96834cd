/*
 * Tracks one pressed view from down to up or cancel. Down posts the repeat runnable after the
 * system long-press timeout. repeat calls onLongPressStart once, then onRepeatClickForLongPress
 * with a rising count, and posts itself again after the delay that call returns. A move past the
 * slop before the long press starts removes repeat, and every later move in that gesture becomes a
 * drag reported to TouchDragCallback.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.iflytek.inputmethod.common.view.event.ViewLongPressDelegate;
import com.iflytek.inputmethod.depend.input.skin.DisplayUtils;

/**
 * Touch handling of the delete buttons: a tap is a click; holding starts a long press that repeats
 * at the interval the listener returns until the finger lifts; moving past the touch slop drags
 * the panel instead, in the same bottom-left popup coordinates as FloatingDragListener.
 */
public class TouchDragHandler implements View.OnTouchListener {
    private final ViewLongPressDelegate.OnPressListener pressListener;
    private final TouchDragCallback dragCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int longPressTimeout;
    /**
     * The screen's shorter side serves as the height that drag y is flipped against.
     */
    private final int shortSide;
    /**
     * Holds the panel's height, which must be set before a drag. At 0, the reported y is measured
     * to the panel's top rather than its bottom.
     */
    private int panelHeight;
    private View pressedView;
    private float downX;
    private float downY;
    private float rawDownX;
    private float rawDownY;
    private boolean moved;
    private boolean longPressing;
    private int repeatCount;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // pressedView is cleared on up or cancel, so a run that slips past removeCallbacks
            // does nothing.
            if (pressedView == null) {
                return;
            }
            if (!longPressing) {
                longPressing = true;
                pressListener.onLongPressStart(pressedView);
            }
            // The count starts at 0 for each press and rises by one per repeat. The delay comes
            // from the listener on every round.
            int delay = pressListener.onRepeatClickForLongPress(pressedView, repeatCount++);
            handler.postDelayed(this, delay);
        }
    };

    public TouchDragHandler(ViewLongPressDelegate.OnPressListener pressListener, Context context, TouchDragCallback dragCallback) {
        this.pressListener = pressListener;
        this.dragCallback = dragCallback;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        shortSide = Math.min(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                v.setPressed(true);
                // The down point is taken in the parent's coordinates, so raw x minus downX is the
                // panel's left edge with the finger kept on the same spot.
                downX = event.getX() + v.getLeft();
                downY = event.getY() + v.getTop();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                moved = false;
                longPressing = false;
                repeatCount = 0;
                handler.postDelayed(repeat, longPressTimeout);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once a long press has begun, movement never turns into a drag. Crossing the slop
                // on either axis is enough to start one.
                if (!moved && !longPressing && (Math.abs(event.getRawX() - rawDownX) > touchSlop
                        || Math.abs(event.getRawY() - rawDownY) > touchSlop)) {
                    moved = true;
                    handler.removeCallbacks(repeat);
                }
                if (moved) {
                    // y is flipped to a bottom origin. With shortSide 1080, raw y 900, downY 40
                    // and panelHeight 200: 1080 - (860 + 200) = 20.
                    dragCallback.onPanelDragged(v, event.getRawX() - downX,
                            shortSide - (event.getRawY() - downY + panelHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                v.setPressed(false);
                if (longPressing) {
                    // The flag passed to onLongPressEnd tells whether the long press ended by
                    // cancel rather than by lifting.
                    pressListener.onLongPressEnd(v, event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pressListener.onClick(v);
                }
                pressedView = null;
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }
}
