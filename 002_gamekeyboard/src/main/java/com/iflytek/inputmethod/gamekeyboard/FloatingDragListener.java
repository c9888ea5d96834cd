/*
 * Touch listener for a draggable floating view: a press that ends within the touch slop performs a
 * click, and a longer move reports positions to a DragListener. Positions are kept as ranges, an
 * anchor range where the view last settled and a drag range, and moveTo, snapToEdge and endDrag
 * compare them with overlaps to ask a DragSnapListener or the GameKeyboardController to place the
 * view beside them. Range midpoints are judged against thirds and the middle of the long screen
 * side. Only one view is tracked at a time, from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.inputmethod.depend.input.skin.DisplayUtils;

/**
 * 图标拖动监听
 */
public class FloatingDragListener implements View.OnTouchListener {
    /**
     * The view that received ACTION_DOWN; while it is set, events from other views are refused
     * until the gesture ends.
     */
    private View pressedView;
    /**
     * 锚区域
     */
    private float[] anchorRange = new float[3];
    /**
     * 拖动区域
     */
    private float[] dragPosition = new float[3];
    /**
     * 拖动位置回调
     */
    private DragListener callback;
    /**
     * 左右边缘点偏移
     */
    private int edgeMargin;
    /**
     * View对应区域
     */
    private View currentView;
    /**
     * 手指触摸点对应View坐标，跟随View移动
     */
    private float downX;
    private float downY;
    /**
     * 手指初始触摸点
     */
    private float rawDownX;
    private float rawDownY;

    /**
     * Set once the finger strays more than touchSlop from the raw down point on either axis, and
     * kept until the gesture ends; it decides click versus drag.
     */
    private boolean moved;
    /**
     * 特殊机型屏幕适配
     */
    private int notchHeight;
    /**
     * 触摸点偏移
     */
    private int touchOffset;
    /**
     * 拖动回调
     */
    private GameKeyboardController edgeListener;

    private DragSnapListener snapListener;
    //touch slop
    private int touchSlop;
    /**
     * 三分之一分界
     */
    private int topThreshold;
    /**
     * 三分之二分界
     */
    private int bottomThreshold;

    /**
     * snapToEdge snaps after an anchor whose midpoint lies before this value and before one at or
     * past it.
     */
    private int centerY;
    /**
     * 屏幕短边、长边
     */
    private int shortSide;
    private int longSide;

    /**
     * Thresholds use integer division: a long side of 2340 px gives topThreshold 780,
     * bottomThreshold 1560 and centerY 1170. Screen sizes are read only here.
     */
    public FloatingDragListener(Context context, DragListener callback) {
        this.callback = callback;
        edgeMargin = ConvertUtils.convertDipOrPx(context, 10);
        notchHeight = DisplayUtils.getNotchHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 获取屏幕长短边
        int heightPixels = DisplayUtils.getScreenHeight(context);
        int widthPixels = DisplayUtils.getScreenWidth(context);
        shortSide = heightPixels > widthPixels ? widthPixels : heightPixels;
        longSide = heightPixels > widthPixels ? heightPixels : widthPixels;
        topThreshold = longSide / 3;
        bottomThreshold = longSide / 3 * 2;
        centerY = longSide / 2;
    }

    /**
     * 设置触摸点偏移值
     *
     * @param offset
     */
    public void setTouchOffset(int offset) {
        touchOffset = offset;
    }

    public void setEdgeListener(GameKeyboardController dragListener) {
        edgeListener = dragListener;
    }

    public void setSnapListener(DragSnapListener snapListener) {
        this.snapListener = snapListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events from any view other than the pressed one are refused, and nothing is handled
        // without a callback.
        if (pressedView != null && pressedView != v) {
            return false;
        }
        if (callback == null) {
            return false;
        }
        currentView = v;
        // touch down code
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (pressedView == null) {
                pressedView = v;
            }
            v.setSelected(true);
            // selector show at content
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).getChildAt(0).setSelected(true);
            }
            // record the x,y coordinates of the touched position
            downX = event.getX() + v.getLeft();
            downY = event.getY() + v.getTop();
            rawDownX = event.getRawX();
            rawDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float newX = event.getRawX();
            float newY = event.getRawY();
            if (Math.abs(newX - rawDownX) > touchSlop || Math.abs(newY - rawDownY) > touchSlop) {
                moved = true;
            }
            // 向四周拖动
            if (moved) {
                // y is flipped against the short side: with shortSide 1080, raw y 500, downY 100
                // and touchOffset 20 it is 1080 - 420 = 660. x is shifted by half the notch
                // height.
                float y = shortSide - (newY - downY + touchOffset);
                callback.onDragMove(v, newX - downX - notchHeight / 2, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setSelected(false);
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).getChildAt(0).setSelected(false);
            }
            // A cancel or a release after moving reports the final position through onDragEnd,
            // passing this listener so the callback can call back into it.
            if (event.getAction() == MotionEvent.ACTION_UP && !moved) {
                // do click action
                currentView.performClick();
            } else {
                float nextX = event.getRawX();
                float nextY = event.getRawY();
                float x = nextX - downX - notchHeight / 2;
                float y = shortSide - (nextY - downY + touchOffset);
                callback.onDragEnd(v, x, y, this);
            }
            // Clearing both ends the gesture, so the next ACTION_DOWN from any view is accepted.
            moved = false;
            pressedView = null;
        }
        return true;
    }

    /**
     * 拖动位置变更
     *
     * @param start
     * @param end
     * @param y
     */
    public void updateDragPosition(float start, float end, float y) {
        dragPosition[0] = start;
        dragPosition[1] = end;
        dragPosition[2] = y;
    }

    /**
     * 重置拖动位置
     */
    public void resetDragPosition() {
        // All three entries get the same fixed value, which moveTo then compares with the anchor
        // start.
        dragPosition[0] = -500;
        dragPosition[1] = -500;
        dragPosition[2] = -500;
    }

    /**
     * 实际拖动时为实时回调
     *
     * @param left
     * @param right
     * @param top
     */
    public void moveTo(float left, float right, float top) {
        // 拖动时，需要判断目标区域能否占用当前anchor范围
        if (dragPosition[0] < anchorRange[0]) {
            // The side depends on the previous drag start: one before the anchor start snaps
            // before the anchor at its start minus edgeMargin, otherwise after it at its end plus
            // edgeMargin. A snap leaves dragPosition unchanged.
            if (overlaps(anchorRange[0], anchorRange[1], left, right) && snapListener != null) {
                snapListener.snapBefore(anchorRange[0] - edgeMargin, top);
                return;
            }
        } else {
            if (overlaps(anchorRange[0], anchorRange[1], left, right) && snapListener != null) {
                snapListener.snapAfter(anchorRange[1] + edgeMargin, top);
                return;
            }
        }
        // Only a move clear of the anchor, or one made with no snap listener, becomes the new drag
        // range.
        dragPosition[0] = left;
        dragPosition[1] = right;
        dragPosition[2] = top;
    }

    /**
     * 根据锚区域位置吸附到一侧
     *
     * @param left
     * @param right
     * @param top
     */
    public void snapToEdge(float left, float right, float top) {
        if (snapListener != null) {
            if (overlaps(anchorRange[0], anchorRange[1], left, right)) {
                // With centerY 1170, an anchor of 100..300 has midpoint 200, so the view snaps
                // after it at 300 + edgeMargin.
                if ((anchorRange[0] + anchorRange[1]) / 2 < centerY) {
                    snapListener.snapAfter(anchorRange[1] + edgeMargin, top);
                } else {
                    snapListener.snapBefore(anchorRange[0] - edgeMargin, top);
                }
            }
        }
    }

    /**
     * 区域检测
     *
     * @param start
     * @param end
     * @param left
     * @param right
     */
    public boolean overlaps(float start, float end, float left, float right) {
        // Ranges are open, so ranges that only touch do not overlap; identical ranges do.
        return (start == left && end == right)
                || (start < left && left < end)
                || (start < right && right < end)
                || (start < right && start > left)
                || (end < right && end > left);
    }

    /**
     * 记录点击后最终落点的锚区域位置
     *
     * @param start
     * @param end
     * @param y
     */
    public void setAnchorRange(float start, float end, float y) {
        // Replaces the anchor with no overlap check and no panel update, unlike endDrag.
        anchorRange[0] = start;
        anchorRange[1] = end;
        anchorRange[2] = y;
    }

    /**
     * 拖动结束检查碰撞状态
     *
     * @param start
     * @param end
     * @param y
     */
    public void endDrag(float start, float end, float y) {
        // If the ended range overlaps the stored drag range, the controller is told the view came
        // from the right and placed at the drag start minus edgeMargin when the drag starts past
        // the anchor, otherwise from the left at the drag end plus edgeMargin; the anchor is kept
        // in both cases.
        if (anchorRange[0] < dragPosition[0]) {
            if (overlaps(dragPosition[0], dragPosition[1], start, end) && edgeListener != null) {
                edgeListener.onDragFromRight(dragPosition[0] - edgeMargin, y);
                updateEdgeState();
                return;
            }
        } else {
            if (overlaps(dragPosition[0], dragPosition[1], start, end) && edgeListener != null) {
                edgeListener.onDragFromLeft(dragPosition[1] + edgeMargin, y);
                updateEdgeState();
                return;
            }
        }
        // 无碰撞
        anchorRange[0] = start;
        anchorRange[1] = end;
        anchorRange[2] = y;
        updateEdgeState();
    }

    private void updateEdgeState() {
        // A midpoint in the first third puts the panel on the left and one in the last third puts
        // it on the right; the middle third keeps its current side. Without a listener (after
        // reset) there is no panel to place.
        if (edgeListener == null) {
            return;
        }
        // With a long side of 2340, a midpoint of 700 sets the panel left, 1600 sets it right and
        // 1200 changes nothing.
        if ((anchorRange[0] + anchorRange[1]) / 2 <= topThreshold) {
            edgeListener.setPanelLeft(true);
        } else if ((anchorRange[0] + anchorRange[1]) / 2 >= bottomThreshold) {
            edgeListener.setPanelLeft(false);
        }
    }

    public void reset() {
        // Drops both listeners; snaps and panel updates are skipped until they are set again.
        edgeListener = null;
        snapListener = null;
    }
}
