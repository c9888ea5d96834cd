/*
 * Connects a floating GameKeyboardPanel, a PanelPositionStore and the host IGameKeyboardFunctions.
 * Drag callbacks clamp a point through the store, move the popup and report an anchor range back
 * to a FloatingDragListener. Panel buttons call back here to start or stop voice input, send key
 * codes or switch keyboards. The store is the shared state for x/y, side and the menu-open flag,
 * and the position stays in memory during drags until hidePanel saves it. Speech callbacks from
 * OnSpeechStateListener drive the panel's animation states and toasts, and release nulls the host
 * collaborators so the key, switch and phrase calls then do nothing.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.common.util.display.ToastUtils;
import com.iflytek.common.util.log.Logging;
import com.iflytek.common.util.system.NetworkUtils;
import com.iflytek.common.util.system.RequestPermissionUtil;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardFunctions;
import com.iflytek.inputmethod.depend.input.magickeyboard.view.OnSpeechStateListener;
import com.iflytek.libdynamicpermission.external.RequestPermissionHelper;

/**
 * Links the floating panel, the stored position and the keyboard's voice and key actions.
 */
public class GameKeyboardController implements OnSpeechStateListener, KeyboardMenu {

    private Context context;

    private View anchorView;

    private PanelControl panel;

    private FloatingDragListener layoutTarget;

    private IGameKeyboardFunctions keyboardFunctions;

    private ListPanelSwitcher panelSwitcher;

    private PanelPositionStore positionStore;

    /**
     * Set only after the start key code is actually sent and cleared only when the stop key code
     * is sent; isRecording reports it.
     */
    private boolean recording ;

    /**
     * Dip values converted to pixels once. Each min/max pair is added to the panel's x to give the
     * horizontal anchor range reported to FloatingDragListener: the right pair when the store says
     * the panel is on the left, the left pair otherwise.
     */
    private int panelWidthPx;
    private int rightMinX;
    private int rightMaxX;
    private int leftMinX;
    private int leftMaxX;

    private View.OnTouchListener touchListener;

    public GameKeyboardController(View view, Context context, ListPanelSwitcher panelSwitcher, IGameKeyboardFunctions keyboardFunctions, View.OnTouchListener touchListener) {
        this.anchorView = view;
        this.context = context;
        this.keyboardFunctions = keyboardFunctions;
        panelWidthPx = ConvertUtils.convertDipOrPx(context, 207);
        rightMinX = ConvertUtils.convertDipOrPx(context, 63);
        rightMaxX = ConvertUtils.convertDipOrPx(context, 200);
        leftMinX = ConvertUtils.convertDipOrPx(context, 7);
        leftMaxX = ConvertUtils.convertDipOrPx(context, 144);
        this.touchListener = touchListener;
        // The fields are still null at this point, so both objects are always created. The panel
        // receives the host touch listener so its mic, menu and switch buttons feed drags to it.
        if (panel == null) {
            panel = new GameKeyboardPanel(context, this);
            panel.setTouchListener(this.touchListener);
        }
        if (positionStore == null) {
            positionStore = new PanelPositionStore(context);
        }
        this.panelSwitcher = panelSwitcher;
    }

    @Override
    public void attachHelper(FloatingDragListener helper) {
        if (panel != null && positionStore != null && anchorView != null) {
            panel.showPanel(anchorView, positionStore.getPosition().x, positionStore.getPosition().y, false);
            if (positionStore != null && positionStore.isPanelOnLeft()) {
                helper.setAnchorRange(positionStore.getPosition().x + rightMinX, positionStore.getPosition().x + rightMaxX, positionStore.getPosition().y);
            } else {
                helper.setAnchorRange(positionStore.getPosition().x + leftMinX, positionStore.getPosition().x + leftMaxX, positionStore.getPosition().y);
            }

        }
    }

    @Override
    public void hidePanel() {
        // Dismisses first, then writes the in-memory position to RunConfig, the only place the
        // position is persisted.
        if (panel != null)
            panel.dismissPanel();
        if (positionStore != null) {
            positionStore.savePosition();
        }
    }

    @Override
    public void onTouchDownAt(int x, int y) {
        if (positionStore != null) {
            x = positionStore.clampX(x);
            y = positionStore.clampY(y);
            if (panel != null) {
                panel.updatePosition(x, y);
            }
            positionStore.setPosition(x, y);
        }
    }

    /**
     * Treats x as the right end of the anchor range: subtracting the larger offset makes
     * position.x + max land on the finger. With a factor of 1 and panel on the left, x=500 gives
     * 300, and after clamping the range becomes 363..500. The range is refreshed only once
     * onTouchUpAt has stored a layoutTarget.
     */
    public void onDragFromRight(float x, float y) {
        int minX;
        if (positionStore != null && positionStore.isPanelOnLeft()) {
            minX = (int) (x - rightMaxX);
        }  else {
            minX = (int) (x - leftMaxX);
        }
        onTouchDownAt(minX, (int) y);
        if (layoutTarget != null) {
            if (positionStore != null && positionStore.isPanelOnLeft()) {
                layoutTarget.setAnchorRange(positionStore.getPosition().x + rightMinX, positionStore.getPosition().x + rightMaxX, positionStore.getPosition().y);
            }  else {
                layoutTarget.setAnchorRange(positionStore.getPosition().x + leftMinX, positionStore.getPosition().x + leftMaxX, positionStore.getPosition().y);
            }
        }
    }

    /**
     * Mirror case where x is the left end of the range. On the left with a factor of 1, x=500
     * gives 437, so the range becomes 500..637.
     */
    public void onDragFromLeft(float x, float y) {
        int minX;
        if (positionStore != null && positionStore.isPanelOnLeft()) {
            minX = (int) (x - rightMinX);
        }  else {
            minX = (int) (x - leftMinX);
        }
        onTouchDownAt(minX , (int) y);
        if (layoutTarget != null) {
            if (positionStore != null && positionStore.isPanelOnLeft()) {
                layoutTarget.setAnchorRange(positionStore.getPosition().x + rightMinX, positionStore.getPosition().x + rightMaxX, positionStore.getPosition().y);
            }  else {
                layoutTarget.setAnchorRange(positionStore.getPosition().x + leftMinX, positionStore.getPosition().x + leftMaxX, positionStore.getPosition().y);
            }
        }
    }

    @Override
    public void onTouchUpAt(float x, float y, FloatingDragListener layoutTarget) {
        this.layoutTarget = layoutTarget;
        if (positionStore != null) {
            int x1 = positionStore.clampX((int) x);
            int y1 = positionStore.clampY((int) y);
            if (layoutTarget != null) {
                if (positionStore != null && positionStore.isPanelOnLeft()) {
                    layoutTarget.endDrag(x1 + rightMinX, x1 + rightMaxX, y1);
                }  else {
                    layoutTarget.endDrag(x1 + leftMinX, x1 + leftMaxX, y1);
                }
            }
        }
    }

    @Override
    public void startRecording() {
        // 开始录音
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "start to record");
        }
        // Three outcomes. A missing mic permission triggers a request and nothing else, so
        // recording stays false. No network goes through onSpeechError with code 0, which
        // re-enables the panel buttons and toasts the network message. Otherwise the start key
        // code is sent and the flag is set.
        if (!RequestPermissionUtil.checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
            RequestPermissionHelper.simpleRequestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO});
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            onSpeechError(0, context.getResources().getString(R.string.game_mic_net_err), "onStartRecord error", (byte) 0);
        } else if (keyboardFunctions != null){
            keyboardFunctions.keyActionNormal(-1378);
            recording = true;
        }
    }

    @Override
    public void stopRecording() {
        // 结束录音
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "endRecord");
        }
        // The stop key code is sent even when not recording; the flag changes only while the
        // functions object is still present.
        if (keyboardFunctions != null) {
            keyboardFunctions.keyActionNormal(-1065);
            recording = false;
        }
    }

    @Override
    public boolean isMenuOpen() {
        // Falls back to true, matching the store's own default when nothing is saved.
        if (positionStore != null)
            return positionStore.isMenuOpen();
        return true;
    }

    @Override
    public void setMenuOpen(boolean open) {
        if (positionStore != null)
            positionStore.setMenuOpen(open);
    }

    @Override
    public void keyActionNormal(int keyCode) {
        if (keyboardFunctions != null) {
            keyboardFunctions.keyActionNormal(keyCode);
        }
    }

    @Override
    public void switchListPanel() {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "switchListPanel");
        }
        if (panelSwitcher != null) {
            panelSwitcher.checkPhrasePanel();
        }
    }

    @Override
    public boolean isAnimating() {
        // Returns true unconditionally, so the panel's mic click takes its start-recording branch.
        return true;
    }

    @Override
    public boolean isRecording() {
        // 录音是否正在进行
        return recording;
    }

    @Override
    public void switchNormalKeyboard() {
        if (keyboardFunctions != null) {
            keyboardFunctions.switchGameNormalKeyboard();
        }
    }

    @Override
    public void refreshMenu() {
        // Copies the stored menu-open flag onto the selected state of both menu buttons.
        panel.refreshMenuState();
    }

    @Override
    public void setPhrasePanelVisible(boolean visible) {
        if (panelSwitcher != null) {
            panelSwitcher.setPhrasePanelVisible(visible);
        }
    }

    @Override
    public boolean isPanelOnLeft() {
        if (positionStore != null)
            return positionStore.isPanelOnLeft();
        return false;
    }

    public void setPanelLeft(boolean onLeft) {
        // Acts only on a real change of side. The x shifts by rightMaxX - leftMaxX (56 dip) as the
        // button set swaps: with a factor of 1, x=300 becomes 244 when moving left and 356 when
        // moving right. The side is persisted at once, the new position only in memory.
        if (positionStore != null && positionStore.isPanelOnLeft() != onLeft) {
            positionStore.setPanelOnLeft(onLeft);
            if (panel != null) {
                if (panel != null && positionStore != null && anchorView != null) {
                    int x;
                    if (onLeft) {
                        x = positionStore.getPosition().x - (rightMaxX - leftMaxX);
                    } else {
                        x = positionStore.getPosition().x + (rightMaxX - leftMaxX);
                    }
                    positionStore.setPosition(x, positionStore.getPosition().y);
                    panel.showPanelAt(anchorView, x, positionStore.getPosition().y);
                }
            }
        }
    }

    @Override
    public String getPkgName() {
        // Empty once released; the panel sends this as the app field of its show log.
        if (keyboardFunctions != null)
            return keyboardFunctions.getPkgName();
        return  "";
    }

    @Override
    public void release() {
        // Drops host references so key, switch and phrase calls become no-ops, then releases the
        // panel, which stops calling back here.
        keyboardFunctions = null;
        panelSwitcher = null;
        touchListener = null;
        panel.release();
        layoutTarget = null;
    }

    @Override
    public void onSpeechStart() {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onSpeechStart");
        }
        if (panel != null) {
            panel.showSpeaking();
        }
    }

    @Override
    public void onSpeechEnd(boolean hasResult) {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onSpeechEnd");
        }
        // Clears the recording flag through stopRecording before the panel shows animation state
        // 3.
        if (panel != null) {
            stopRecording();
            panel.showRecognizing();
        }
    }

    @Override
    public void onLastResult() {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onLastResult");
        }
        // enableButtonsAfterResult also schedules the panel to reset its buttons 300 ms later.
        if (panel != null) {
            panel.enableButtonsAfterResult();
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onVolumeChanged " + volume);
        }
    }

    @Override
    public void onSpeechError(int errorCode, String aitalkRetStr, String aitalkText, byte mapStatus) {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onSpeechError errorCode(" + errorCode + ") aitalkText(" + aitalkText + ") status(" + mapStatus + ")");
        }
        if (panel != null) {
            panel.enableButtonsAfterResult();
        }
        // These two codes get the mic-occupied message. Any other code toasts the returned string
        // when it is non-empty and shows nothing when it is empty.
        if (errorCode == 801017 || errorCode == 801014)
            ToastUtils.show(context, context.getResources().getString(R.string.game_mic_occupied), false);
        else if (!TextUtils.isEmpty(aitalkRetStr))
            ToastUtils.show(context, aitalkRetStr, false);
    }

    @Override
    public void onRecordStart() {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onRecordStart");
        }
    }

    @Override
    public void onSpeechCommand(String aitalkText, String aitalkRetStr, int status) {
        if (Logging.isDebugLogging()) {
            Logging.d("GameKeyboard", "onSpeechCommand text("+aitalkText+") title("+aitalkRetStr+") status("+status+")");
        }
    }
}
