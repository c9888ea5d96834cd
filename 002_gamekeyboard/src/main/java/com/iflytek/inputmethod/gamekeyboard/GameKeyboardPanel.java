/*
 * Builds the floating game keyboard popup from a layout holding a mic animation image, a mic
 * background and two mirrored sets of delete, menu and switch buttons. Only one set is shown,
 * chosen by the controller's side flag. Clicks and long presses become KeyboardMenu calls, and
 * drags on the delete buttons go through TouchDragHandler to PanelDragListener and back to the
 * controller. Positioning uses PopupWindow show/update with bottom-left gravity, deferring the
 * first show until the anchor is laid out. The speech flow sets numbered states on
 * MicAnimDrawable, and enableButtonsAfterResult schedules PanelHideTask 300 ms later; helper
 * classes read its public fields directly.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.inputmethod.common.view.event.ViewLongPressDelegate;
import com.iflytek.inputmethod.common.view.window.FixedPopupWindow;
import com.iflytek.inputmethod.depend.datacollect.LogAgent;

import java.util.HashMap;

public class GameKeyboardPanel extends FixedPopupWindow implements View.OnClickListener, PanelView, PanelControl {
    public Context context;

    public KeyboardMenu controller;

    public View anchorView;

    public ImageView animImage;
    
    public MicAnimDrawable animDrawable;

    public ImageView delBg;

    public ImageView menuBg;

    public ImageView switchBg;

    public ImageView delBgLeft;

    public ImageView menuBgLeft;

    public ImageView switchBgLeft;

    public RelativeLayout micBg;

    public View panelView;

    public FloatingDragListener gestureListener;

    public TouchDragHandler touchHandler;

    /**
     * Set by showRecording. Once true, later shows stop resetting the animation's side and state
     * 1.
     */
    public boolean initialized;

    /**
     * Created last in the constructor; showPanel returns early while it is null.
     */
    public DelayedHandler delayHandler;

    /**
     * Both listeners are created by field initializers, which run before the constructor body, so
     * they exist when TouchDragHandler is built.
     */
    TouchDragCallback dragListener = new PanelDragListener(this);

    ViewLongPressDelegate.OnPressListener longPressListener = new PanelLongPressHandler(this);

    @SuppressLint("ClickableViewAccessibility")
    public GameKeyboardPanel(Context context, KeyboardMenu controller) {
        this.context = context;
        this.controller = controller;
        panelView = LayoutInflater.from(this.context).inflate(R.layout.gamekeyboard_input_panel, null);
        animImage = panelView.findViewById(R.id.game_input_anim_img);
        animDrawable = new MicAnimDrawable(this.context, this);
        animImage.setImageDrawable(animDrawable);
        animImage.setOnClickListener(this);
        micBg = panelView.findViewById(R.id.game_keyboard_mic_bg);
        delBg = panelView.findViewById(R.id.game_keyboard_del_bg);
        menuBg = panelView.findViewById(R.id.game_keyboard_menu_bg);
        switchBg = panelView.findViewById(R.id.game_keyboard_switch_bg);
        delBgLeft = panelView.findViewById(R.id.game_keyboard_del_bg_left);
        menuBgLeft = panelView.findViewById(R.id.game_keyboard_menu_bg_left);
        switchBgLeft = panelView.findViewById(R.id.game_keyboard_switch_bg_left);

        // delBg and delBgLeft get no click listener; their taps, repeats and drags arrive through
        // touchHandler instead.
        micBg.setOnClickListener(this);
        menuBg.setOnClickListener(this);
        switchBg.setOnClickListener(this);

        menuBgLeft.setOnClickListener(this);
        switchBgLeft.setOnClickListener(this);

        touchHandler = new TouchDragHandler(longPressListener, this.context, dragListener);

        delBg.setOnTouchListener(touchHandler);

        delBgLeft.setOnTouchListener(touchHandler);

        // Wrap-content, non-focusable and not needing the input method, so the popup takes no
        // focus or key input. Clipping off lets it be placed beyond the screen bounds, which
        // allows the negative x values that PanelPositionStore permits.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setFocusable(false);
        setContentView(panelView);

        delayHandler = new DelayedHandler(this);
    }

    @Override
    public void showPanel(View anchor, int x, int y, boolean update) {
        // A null anchor means nothing is shown or logged.
        if (anchor == null || delayHandler == null)
            return;
        // 显示悬浮按钮
        if (controller != null && !isShowing()) {
            // Logs a display event with the host package only when the popup is not already
            // showing, so updates during drags are not counted.
            HashMap<String , String> map = new HashMap<>(1);
            map.put("i_app", controller.getPkgName());
            LogAgent.collectOpLog("FT15808", map, "oplog_impt");
        }
        anchorView = anchor;
        // On the left side the unsuffixed buttons are shown and the ...Left set hidden; the right
        // side is the reverse.
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setVisibility(View.VISIBLE);
            menuBg.setVisibility(View.VISIBLE);
            switchBg.setVisibility(View.VISIBLE);
            delBgLeft.setVisibility(View.GONE);
            menuBgLeft.setVisibility(View.GONE);
            switchBgLeft.setVisibility(View.GONE);
        } else {
            delBg.setVisibility(View.GONE);
            menuBg.setVisibility(View.GONE);
            switchBg.setVisibility(View.GONE);
            delBgLeft.setVisibility(View.VISIBLE);
            menuBgLeft.setVisibility(View.VISIBLE);
            switchBgLeft.setVisibility(View.VISIBLE);
        }
        // An anchor that is not yet shown cannot host the popup, so the show is deferred to
        // PanelLayoutOnceListener, which repeats the non-update branch once layout happens.
        if (anchor.isShown()) {
            if (update)
                update(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, x, y);
            if (animDrawable != null) {
                if (controller.isMenuOpen())
                    animDrawable.setMenuOpen(true);
                else
                    animDrawable.setMenuOpen(false);
                // Before the first showRecording, every show points the animation at the current
                // side and puts it in state 1.
                if (!initialized) {
                    animDrawable.setOnRight(!controller.isPanelOnLeft());
                    animDrawable.setState(1);
                }
            }
        } else {
            ViewTreeObserver vto = anchor.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new PanelLayoutOnceListener(this, anchor, x, y));
        }
        // A new one-shot height listener is added on every call; each one removes itself after
        // reporting the panel height.
        ViewTreeObserver vto = panelView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new PanelHeightListener(this));
    }

    @Override
    public void showPanelAt(View anchor, int x, int y) {
        // Always takes the update branch, using the anchor saved by the last showPanel call.
        showPanel(anchorView, x, y, true);
    }

    @Override
    public void showSpeaking() {
        if (animDrawable != null)
            animDrawable.setState(2);
    }

    @Override
    public void showRecognizing() {
        if (animDrawable != null)
            animDrawable.setState(3);
    }

    @Override
    public void enableButtonsAfterResult() {
        // Re-enables the switch button of the visible set. After 300 ms, PanelHideTask sets
        // animation state 4 and brings back the button row.
        if (controller != null && controller.isPanelOnLeft()) {
            switchBg.setEnabled(true);
        } else {
            switchBgLeft.setEnabled(true);
        }

        if (delayHandler != null) {
            delayHandler.postDelayed(new PanelHideTask(this), 300);
        }
    }

    @Override
    public void dismissPanel() {
        dismiss();
    }

    @Override
    public void updatePosition(int x, int y) {
        update(x, y, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showIdleState() {
        // Shows the animation and the mic background, and hides only the visible side's buttons.
        animImage.setVisibility(View.VISIBLE);
        micBg.setVisibility(View.VISIBLE);
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setVisibility(View.GONE);
            menuBg.setVisibility(View.GONE);
            switchBg.setVisibility(View.GONE);
        } else {
            delBgLeft.setVisibility(View.GONE);
            menuBgLeft.setVisibility(View.GONE);
            switchBgLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecording() {
        // Swaps the animation for the current side's button row, syncs the menu button's selected
        // state and marks the panel initialized.
        animImage.setVisibility(View.GONE);
        micBg.setVisibility(View.VISIBLE);
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setVisibility(View.VISIBLE);
            if (controller.isMenuOpen()) {
                menuBg.setSelected(true);
            } else {
                menuBg.setSelected(false);
            }
            menuBg.setVisibility(View.VISIBLE);
            switchBg.setVisibility(View.VISIBLE);
            initialized = true;
        } else {
            delBgLeft.setVisibility(View.VISIBLE);
            if (controller.isMenuOpen()) {
                menuBgLeft.setSelected(true);
            } else {
                menuBgLeft.setSelected(false);
            }
            menuBgLeft.setVisibility(View.VISIBLE);
            switchBgLeft.setVisibility(View.VISIBLE);
            initialized = true;
        }
    }

    @Override
    public void resetToMic() {
        // Hides the phrase panel before returning to the animation-only view.
        controller.setPhrasePanelVisible(false);
        setMicVisible(true);
    }

    @Override
    public void showButtons() {
        setMicVisible(false);
    }

    @Override
    public void showDisabledButtons() {
        // Shows both the animation and the current side's buttons, with delete and menu disabled
        // and switch left unchanged.
        animImage.setVisibility(View.VISIBLE);
        micBg.setVisibility(View.GONE);
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setVisibility(View.VISIBLE);
            menuBg.setVisibility(View.VISIBLE);
            switchBg.setVisibility(View.VISIBLE);
            delBg.setEnabled(false);
            menuBg.setEnabled(false);
        } else {
            delBgLeft.setVisibility(View.VISIBLE);
            menuBgLeft.setVisibility(View.VISIBLE);
            switchBgLeft.setVisibility(View.VISIBLE);
            delBgLeft.setEnabled(false);
            menuBgLeft.setEnabled(false);
        }
    }

    @Override
    public void enableButtons() {
        setMicVisible(false);
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setEnabled(true);
            menuBg.setEnabled(true);
        } else {
            delBgLeft.setEnabled(true);
            menuBgLeft.setEnabled(true);
        }
    }

    @Override
    public void enableButtonsAfterRecord() {
        // Re-enables delete and menu, then asks for the phrase panel to be shown.
        if (controller != null && controller.isPanelOnLeft()) {
            delBg.setEnabled(true);
            menuBg.setEnabled(true);
        } else {
            delBgLeft.setEnabled(true);
            menuBgLeft.setEnabled(true);
        }
        if (controller != null) {
            controller.setPhrasePanelVisible(true);
        }
    }

    /**
     * true shows only the animation image; false shows the mic background and the current side's
     * buttons and hides the animation. The other side's set is never touched here, so it stays as
     * showPanel left it.
     */
    public void setMicVisible(boolean visible) {
        if (visible) {
            animImage.setVisibility(View.VISIBLE);
            micBg.setVisibility(View.GONE);
            if (controller != null && controller.isPanelOnLeft()) {
                delBg.setVisibility(View.GONE);
                menuBg.setVisibility(View.GONE);
                switchBg.setVisibility(View.GONE);
            } else {
                delBgLeft.setVisibility(View.GONE);
                menuBgLeft.setVisibility(View.GONE);
                switchBgLeft.setVisibility(View.GONE);
            }
        } else {
            micBg.setVisibility(View.VISIBLE);
            animImage.setVisibility(View.GONE);
            if (controller != null && controller.isPanelOnLeft()) {
                delBg.setVisibility(View.VISIBLE);
                menuBg.setVisibility(View.VISIBLE);
                switchBg.setVisibility(View.VISIBLE);
            } else {
                delBgLeft.setVisibility(View.VISIBLE);
                menuBgLeft.setVisibility(View.VISIBLE);
                switchBgLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        // Delete buttons are skipped because they already use touchHandler. A FloatingDragListener
        // is also kept so PanelHeightListener can pass it the panel height.
        if (panelView == null)
            return;
        if (touchListener == null)
            return;
        if (touchListener instanceof FloatingDragListener)
            gestureListener = (FloatingDragListener) touchListener;
        micBg.setOnTouchListener(touchListener);
        menuBg.setOnTouchListener(touchListener);
        switchBg.setOnTouchListener(touchListener);
        menuBgLeft.setOnTouchListener(touchListener);
        switchBgLeft.setOnTouchListener(touchListener);
    }

    @Override
    public void refreshMenuState() {
        // Both sets get the same selected state, whichever one is visible.
        boolean open = controller.isMenuOpen();
        menuBg.setSelected(open);
        menuBgLeft.setSelected(open);
    }

    @Override
    public void release() {
        // Nulling the controller makes clicks, drags and delayed tasks skip controller calls. The
        // drawable is detached and released, and their null checks then skip it.
        controller = null;
        gestureListener = null;
        animImage.setImageDrawable(null);
        animDrawable.release();
        animDrawable = null;
    }

    @Override
    public void onClick(View v) {
        if (controller != null) {
            // The mic click starts recording while isAnimating is true, which
            // GameKeyboardController always answers. Otherwise a running recording is stopped and
            // the animation set to state 4.
            if (v == micBg) {
                if (controller.isAnimating()) {
                    LogAgent.collectStatLog("1641", 1);
                    controller.startRecording();
                } else if (controller.isRecording()) {
                    controller.stopRecording();
                    if (animDrawable != null)
                        animDrawable.setState(4);
                }
            } else if (v == switchBg || v == switchBgLeft) {
                switchKeyboard();
            } else if (v == menuBg || v == menuBgLeft) {
                // Asks the switcher to check the phrase panel, then mirrors the stored menu-open
                // flag onto both menu buttons.
                controller.switchListPanel();
                if (controller.isMenuOpen()) {
                    menuBg.setSelected(true);
                    menuBgLeft.setSelected(true);
                } else {
                    menuBg.setSelected(false);
                    menuBgLeft.setSelected(false);
                }
            }  else if (v == animImage) {
                // Tapping the animation during recording stops it and moves to state 3 rather than
                // 4.
                if (controller.isRecording()) {
                    controller.stopRecording();
                    if (animDrawable != null)
                        animDrawable.setState(3);
                }
            }
        }
    }

    /**
     * 切换键盘
     */
    public void switchKeyboard() {
        // Recording is stopped first, so the recording flag is cleared before the keyboard
        // changes; the stat log is written before the switch.
        if (controller != null) {
            controller.stopRecording();
            LogAgent.collectStatLog("1640", 1);
            controller.switchNormalKeyboard();
        }
    }
}
