/*
 * Shows the game's phrases, magic emoji and symbols in a floating popup and turns taps on them
 * into text, emoji or key actions through the keyboard functions. attachHelper shows the popup,
 * reports its span to the drag helper and starts loading phrases, which come back through
 * onDataLoaded. Tab touches pass through onTouch to the helper. The helper then calls back
 * onTouchDownAt and onTouchUpAt, and snapBefore or snapAfter when the two panels overlap. moveTo
 * clamps each new place. hidePanel and each finger lift store the place, and release hides the
 * panel and drops every reference.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardFunctions;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;
import com.iflytek.inputmethod.depend.input.skin.DisplayUtils;
import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;
import com.iflytek.sdk.dbcache.handler.OnCacheDataLoadListener;

import java.util.List;

/**
 * The floating phrase panel: the game's phrases, magic emoji and symbols, committed through the
 * keyboard's functions. It is dragged by its tabs and kept out of the voice panel's range; its
 * place is stored as "x:y" from the screen's bottom left.
 */
public class GamePhrasePanel implements KeyboardActionListener, DragSnapListener, OnSymbolSelectedListener,
        OnCacheDataLoadListener<GamePhraseData>, View.OnTouchListener {
    /**
     * Intent extra key that carries the game's package name; GamePhraseManagerActivity reads its
     * phrases by this key.
     */
    public static final String EXTRA_PACKAGE = "package_name";
    /**
     * RunConfig key of the stored place. hidePanel and onTouchUpAt write it, and the constructor
     * reads it.
     */
    private static final String KEY_POSITION = "phrase_panel_pos";

    public View rootView;
    public Context context;
    public ListPanelSwitcher switcher;
    public IGameKeyboardFunctions functions;
    public FloatingDragListener helper;
    public GamePhrasePopup popup;
    /**
     * Callbacks such as onDataLoaded and onPhraseDataChanged post through this handler, so adapter
     * and view changes run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Width and height are the popup's fixed size in pixels, and moveTo's clamp uses them.
     */
    private final int width;
    private final int height;
    /**
     * The screen size is read once here, so later clamping uses the size the screen had when the
     * panel was built.
     */
    private final int screenWidth;
    private final int screenHeight;
    /**
     * The popup's place as passed to showAt and update. moveTo keeps it within the screen, but a
     * stored value is taken as it is.
     */
    private int x;
    private int y;
    /**
     * The drag anchors: the finger's raw y and the panel's y at ACTION_DOWN. dragY is the panel y
     * that the finger's move since then implies.
     */
    private float dragStartRawY;
    private int dragStartY;
    private int dragY;

    public GamePhrasePanel(View rootView, Context context, ListPanelSwitcher switcher, IGameKeyboardFunctions functions,
                           FloatingDragListener helper) {
        this.rootView = rootView;
        this.context = context;
        this.switcher = switcher;
        this.functions = functions;
        this.helper = helper;
        width = ConvertUtils.convertDipOrPx(context, 260);
        height = ConvertUtils.convertDipOrPx(context, 220);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        // Default place: against the right edge with a 16 margin, centred vertically. For example,
        // a 1080x1920 screen, a 520x440 panel and a 32 px margin give x = 528 and y = 740.
        x = screenWidth - width - ConvertUtils.convertDipOrPx(context, 16);
        y = (screenHeight - height) / 2;
        String pos = RunConfig.getString(KEY_POSITION);
        // A missing or empty value gives no parts, and so does a value that does not split into
        // exactly two parts; either way the default place stays.
        String[] coords = TextUtils.isEmpty(pos) ? new String[0] : pos.split(":");
        if (coords.length == 2) {
            x = Integer.parseInt(coords[0]);
            y = Integer.parseInt(coords[1]);
        }
        // The panel is passed both as the adapters' listener and as the tabs' touch listener, so
        // tab touches reach onTouch.
        popup = new GamePhrasePopup(context, this, this);
        popup.setWidth(width);
        popup.setHeight(height);
    }

    /**
     * The shared manager loads phrases by package, and a null package becomes "". Results arrive
     * later in onDataLoaded. The emoji adapter changes only when content with items exists;
     * otherwise it keeps what it had.
     */
    private void loadPhrases() {
        String pkg = functions != null ? functions.getPkgName() : null;
        GamePhraseHolder.getManager(context).loadByPackage(pkg == null ? "" : pkg, this);
        MagicEmojiContent emoji = functions != null ? functions.getMagicEmojiContent() : null;
        if (emoji != null && emoji.mItems != null) {
            popup.emojiAdapter.setEmojiContent(emoji);
            popup.emojiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataLoaded(List<GamePhraseData> data, boolean refresh) {
        // The refresh flag is not used; every load replaces the list through the posted task.
        mainHandler.post(new UpdateAdapterTask(popup, data));
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void attachHelper(FloatingDragListener helper) {
        // The helper is stored even when the early return below is taken.
        this.helper = helper;
        if (popup == null || rootView == null) {
            return;
        }
        // The helper gets the horizontal span [x, x + width] and y, so it can keep the voice panel
        // clear of this one.
        popup.showAt(rootView, x, y);
        helper.updateDragPosition(x, x + width, y);
        loadPhrases();
    }

    @Override
    public void hidePanel() {
        if (popup != null) {
            // Pending show and tip messages are dropped, so a queued show cannot bring the window
            // back after the dismiss.
            popup.handler.removeCallbacksAndMessages(null);
            popup.dismiss();
        }
        // The place is stored on every hide, even if the popup was never shown.
        RunConfig.setString(KEY_POSITION, x + ":" + y);
    }

    @Override
    public boolean isPanelVisible() {
        return popup != null && popup.isShowing();
    }

    @Override
    public boolean isPanelOpen() {
        return switcher != null && switcher.getMenuOpenStatus();
    }

    @Override
    public void setVisible(boolean visible) {
        if (popup != null && popup.getContentView() != null) {
            // INVISIBLE hides the content but keeps the window and its layout, so showing again
            // needs no new show call.
            popup.getContentView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void release() {
        // Hiding first stores the place. After the fields are nulled, the null checks turn later
        // calls into no-ops.
        hidePanel();
        popup = null;
        switcher = null;
        functions = null;
        helper = null;
    }

    private void moveTo(int newX, int newY) {
        // Each axis is clamped to [0, screen - size]. With screenWidth 1080 and width 520, newX
        // -30 gives 0 and newX 700 gives 560. A panel larger than the screen gets 0.
        x = Math.max(0, Math.min(newX, screenWidth - width));
        y = Math.max(0, Math.min(newY, screenHeight - height));
        // The window moves only while it is showing; otherwise only x and y change, and the next
        // show uses them.
        if (popup != null && popup.isShowing()) {
            popup.update(x, y, width, height);
        }
    }

    /**
     * The tabs' touches go on to the shared drag helper, whose y is measured with the voice panel's
     * height; the finger's own vertical move is kept here, so that this panel follows it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragStartRawY = event.getRawY();
            dragStartY = y;
        }
        // Raw y grows downward while y counts up from the bottom, so the delta is subtracted. A
        // start y of 740 and a finger moved 50 px down give dragY = 690.
        dragY = dragStartY - Math.round(event.getRawY() - dragStartRawY);
        // Returns false when no helper is attached, so the touch is not consumed.
        return helper != null && helper.onTouch(v, event);
    }

    @Override
    public void onTouchDownAt(int newX, int newY) {
        // x comes from the helper, but newY is ignored in favour of dragY.
        moveTo(newX, dragY);
        if (helper != null) {
            // may snap this panel out of the voice panel's range through snapBefore or snapAfter
            helper.moveTo(x, x + width, y);
        }
    }

    @Override
    public void onTouchUpAt(float upX, float upY, FloatingDragListener helper) {
        // The panel is placed first, then snapToEdge may move it again through snapBefore or
        // snapAfter. Only then is the final place reported and stored. This helper is the
        // parameter, not the field.
        moveTo((int) upX, dragY);
        helper.snapToEdge(x, x + width, y);
        helper.updateDragPosition(x, x + width, y);
        RunConfig.setString(KEY_POSITION, x + ":" + y);
    }

    @Override
    public void snapBefore(float endX, float top) {
        // An end x is turned into a start x: endX 600 with width 520 gives a start of 80.
        snapAfter(endX - width, top);
    }

    @Override
    public void snapAfter(float startX, float top) {
        // The snapped place still goes through moveTo's clamp, so the helper is told the clamped
        // place.
        moveTo((int) startX, (int) top);
        if (helper != null) {
            helper.updateDragPosition(x, x + width, y);
        }
    }

    @Override
    public void refreshPanel() {
        // The helper is only updated while the popup is showing.
        if (helper != null && isPanelVisible()) {
            helper.updateDragPosition(x, x + width, y);
        }
    }

    @Override
    /**
     * Called from the phrase import's thread; the panel's views are touched on the main thread.
     */
    public void onPhraseDataChanged(final boolean changed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A post that runs after release finds popup null and does nothing.
                if (popup == null) {
                    return;
                }
                loadPhrases();
                if (changed) {
                    popup.showTip();
                }
            }
        });
    }

    @Override
    public void onAddPhraseClick() {
        Intent intent = new Intent(context, GamePhraseManagerActivity.class);
        intent.putExtra(EXTRA_PACKAGE, functions != null ? functions.getPkgName() : "");
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPhraseClick(String phrase) {
        if (functions != null) {
            functions.commitText(phrase);
        }
    }

    @Override
    public void onEmojiClick(MagicEmojiContent.Item item) {
        if (functions != null) {
            functions.commitMagicEmoji(item);
        }
    }

    @Override
    public void onSymbolSelected(int index, String fullstr, String halfstr, int keycode) {
        if (functions == null) {
            return;
        }
        // A nonzero keycode is sent as a key action; keycode 0 commits the full-width string
        // instead.
        if (keycode != 0) {
            functions.keyActionNormal(keycode);
        } else {
            functions.commitText(fullstr);
        }
    }
}
