/*
 * Owns one inflated root view, a menu panel and a phrase panel built on that view, and a drag
 * helper shared by both panels. init must run before show or any drag handling. It inflates the
 * root, creates the helper and panels only when they are missing, and wires the helper's listeners
 * to them. show installs the root as the input view and requests phrases from the server when the
 * stored date is old enough. Drag callbacks route each gesture to one panel, and recycle releases
 * the panels and the helper.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.iflytek.common.lib.net.request.NetRequest;
import com.iflytek.inputmethod.blc.ClientInfoManager;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.manager.RequestManager;
import com.iflytek.inputmethod.blc.net.request.BlcPbRequest;
import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.nano.GetResFileProtos;
import com.iflytek.inputmethod.depend.assist.services.AssistProcessService;
import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.config.urladdress.UrlAddresses;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardFunctions;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IPhraseLoadListener;
import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;
import com.iflytek.inputmethod.depend.input.magickeyboard.view.OnSpeechStateListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListPanelSwitcher implements IGameKeyboard, DragListener {
    public FloatingDragListener helper;
    public KeyboardMenu menuPanel;
    public KeyboardActionListener phrasePanel;
    public View rootView;
    public Context context;
    /**
     * These are drag ownership flags: whichever is set first blocks the other panel's touches
     * until onDragEnd clears it. When both are false, no drag is owned.
     */
    public boolean pressedInPhrase;
    public boolean pressedInMenu;
    public AssistProcessService assistService;
    public IGameKeyboardFunctions functions;

    public GamePhraseManager phraseManager;

    public RequestListener<GetResFileProtos.ResFileResponse> requestListener = new ResFileResponseListener(this);

    public ListPanelSwitcher(Context context) {
        this.context = context;
    }

    /**
     * Repeated calls keep the existing root, helper and panels, but they overwrite functions and
     * service and rewire the helper's listeners.
     */
    public void init(IGameKeyboardFunctions functions, AssistProcessService service) {
        this.functions = functions;
        this.assistService = service;
        ensureRootView();
        if (helper == null) {
            helper = new FloatingDragListener(context, this);
        }
        if (menuPanel == null) {
            menuPanel = new GameKeyboardController(rootView, context, this, functions, helper);
        }
        if (phrasePanel == null) {
            phrasePanel = new GamePhrasePanel(rootView, context, this, functions, helper);
        }
        // These casts assume the panel types created above. Because the fields are public, any
        // other type placed there would throw ClassCastException.
        helper.setSnapListener((GamePhrasePanel) phrasePanel);
        helper.setEdgeListener((GameKeyboardController) menuPanel);
        phraseManager = GamePhraseHolder.getManager(context);
        if (this.functions != null) {
            phraseManager.setPackages(this.functions.getPresetPkgs());
        }
    }

    public void onComputeInsets(InputMethodService.Insets outInsets) {
        // Leaves the insets untouched until the root view is attached to a window.
        if (rootView == null || rootView.getWindowToken() == null) {
            return;
        }
        // Both top insets equal the full height, which is the bottom edge, so no area counts as
        // keyboard content. The touchable region is emptied while region mode is selected.
        int top = rootView.getRootView().getHeight();
        outInsets.contentTopInsets = top;
        outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
        outInsets.touchableRegion.setEmpty();
        outInsets.visibleTopInsets = top;
    }

    public void onConfigureWindow(Window window, boolean isFullscreen, boolean isCandidatesOnly) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show(InputMethodService service) {
        if (rootView != null) {
            // If the root is still inside a previous parent, every child of that parent is removed
            // so that setInputView can attach the root again.
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }

            service.setInputView(rootView);
            // getMenuOpenStatus returns true when there is no menu panel, so in that case the
            // phrase panel always gets the helper.
            if (phrasePanel != null && getMenuOpenStatus()) {
                phrasePanel.attachHelper(helper);
            }

            if (menuPanel != null) {
                menuPanel.attachHelper(helper);
            }
        }

        // lastTime stays 0 when nothing is stored or the date fails to parse, so the request fires
        // on that show.
        long lastTime = 0L;
        String dateString = RunConfig.getString("last_phrase_date");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (!TextUtils.isEmpty(dateString)) {
                Date date = dateFormat.parse(dateString);
                lastTime = date.getTime();
            }
        } catch (ParseException e) {

        }

        if (lastTime >= 0) {
            long currentTime = System.currentTimeMillis();
            // Only the date is stored, so lastTime is that day's local midnight. A request at
            // 10:00 on day D repeats at the first show after 00:00 on day D+1, not 24 hours later.
            if (currentTime - lastTime > 24 * 60 * 60 * 1000) {
                requestGamePhrases();
                Date date = new Date(currentTime);
                // The date is stored even when requestGamePhrases queued nothing because the
                // common client info was missing.
                RunConfig.setString("last_phrase_date", dateFormat.format(date));
            }
        }
    }

    /**
     * Sends a POST carrying the common client info and the stored phrase timestamp, with responses
     * going to requestListener. Nothing is sent when the common info is null.
     */
    public void requestGamePhrases() {
        String phraseUrl = UrlAddresses.getUrlNonblocking("operationblc");
        CommonProtos.CommonRequest common = ClientInfoManager.getInstance().getCommonProtos();
        if (common != null) {
            GetResFileProtos.ResFileRequest reqItem = new GetResFileProtos.ResFileRequest();
            reqItem.base = common;
            reqItem.type = "54";
            reqItem.uptime = RunConfig.getGamePhraseTimeStamp();
            BlcPbRequest.Builder builder = new BlcPbRequest.Builder();
            builder.listener(requestListener).url(phraseUrl)
                    .operionType(74).version("3.0").cmd("100810")
                    .body(reqItem)
                    .method(NetRequest.RequestType.POST);
            BlcPbRequest blcPbRequest = builder.build();
            RequestManager.addRequest(blcPbRequest);
        }
    }

    public void ensureRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.game_keyboard_parent_view, null);
        }
    }

    /**
     * Hides both panels but leaves the root view, the helper and the drag flags as they are.
     */
    public void hide() {
        if (menuPanel != null) {
            menuPanel.hidePanel();
        }

        if (phrasePanel != null) {
            phrasePanel.hidePanel();
        }
    }

    /**
     * The two checks are independent. A hidden panel gets the menu marked open and the helper
     * reattached, and a panel that is not open also has its drag position reset.
     */
    public void checkPhrasePanel() {
        if (phrasePanel != null) {
            if (!phrasePanel.isPanelVisible()) {
                setMenuOpenStatus(true);
                phrasePanel.attachHelper(helper);
            }
            if (!phrasePanel.isPanelOpen()) {
                helper.resetDragPosition();
            }
        }
    }

    public void setPhrasePanelVisible(boolean visible) {
        if (phrasePanel != null) {
            phrasePanel.setVisible(visible);
        }
    }

    /**
     * Saves the modified ids first, then releases and nulls both panels and the helper, so a later
     * init builds new ones. rootView, functions and phraseManager are kept.
     */
    @Override
    public void recycle() {
        GamePhraseManager.saveModifiedIds();

        if (phrasePanel != null) {
            phrasePanel.release();
            phrasePanel = null;
        }

        if (menuPanel != null) {
            menuPanel.release();
            menuPanel = null;
        }

        if (helper != null) {
            helper.reset();
            helper = null;
        }
        assistService = null;
    }

    public boolean getMenuOpenStatus() {
        return menuPanel != null ? menuPanel.isMenuOpen() : true;
    }

    public void setMenuOpenStatus(boolean open) {
        if (menuPanel != null) {
            menuPanel.setMenuOpen(open);
        }
    }

    public OnSpeechStateListener getSpeechStateListener() {
        // The menu panel must also implement OnSpeechStateListener, or this cast throws.
        return menuPanel != null ? ((OnSpeechStateListener) menuPanel) : null;
    }

    @Override
    public void getPhraseData(IPhraseLoadListener cb) {
        // The three phrase methods fetch the manager on demand, so they also work when called
        // before init has run.
        if (phraseManager == null) {
            phraseManager = GamePhraseHolder.getManager(context);
        }
        if (cb != null) {
            phraseManager.loadAll(new PhraseLoadCallback(this, cb));
        }
    }

    @Override
    public List<GamePhraseData> getAllPhraseSync() {
        if (phraseManager == null) {
            phraseManager = GamePhraseHolder.getManager(context);
        }
        return phraseManager.queryAll();
    }

    @Override
    public void setPhraseData(List<GamePhraseData> phraseDatas) {
        if (phraseManager == null) {
            phraseManager = GamePhraseHolder.getManager(context);
        }
        phraseManager.addPhrases(phraseDatas);
    }

    /**
     * Each move re-sends onTouchDownAt to the panel that owns the dragged view: tab views go to
     * the phrase panel, and menu buttons on either side go to the menu. The first panel to get a
     * move claims the drag, and the other panel gets nothing until onDragEnd. Views in neither
     * group are ignored.
     */
    @Override
    public void onDragMove(View target, float x, float y) {
        if (target.getId() != R.id.game_keyboard_tab_phrase
                && target.getId() != R.id.game_keyboard_tab_emoji
                && target.getId() != R.id.game_keyboard_tab_symbol) {
            if (target.getId() == R.id.game_keyboard_mic_bg
                    || target.getId() == R.id.game_keyboard_menu_bg
                    || target.getId() == R.id.game_keyboard_switch_bg
                    || target.getId() == R.id.game_keyboard_del_bg
                    || target.getId() == R.id.game_keyboard_menu_bg_left
                    || target.getId() == R.id.game_keyboard_switch_bg_left
                    || target.getId() == R.id.game_keyboard_del_bg_left) {
                if (!pressedInPhrase) {
                    pressedInMenu = true;
                    if (menuPanel != null) {
                        menuPanel.onTouchDownAt((int) x, (int) y);
                    }
                }
            }
        } else {
            if (!pressedInMenu) {
                pressedInPhrase = true;
                if (phrasePanel != null) {
                    phrasePanel.onTouchDownAt((int) x, (int) y);
                }
            }
        }
    }

    /**
     * Clears the owning panel's flag, sends the touch-up and refreshes both panels. When the other
     * panel owns the drag, it returns at once without refreshing. Views in neither group skip the
     * touch-up but still refresh both panels.
     */
    @Override
    public void onDragEnd(View target, float x, float y, FloatingDragListener helper) {
        if (target.getId() == R.id.game_keyboard_mic_bg
                || target.getId() == R.id.game_keyboard_del_bg
                || target.getId() == R.id.game_keyboard_menu_bg
                || target.getId() == R.id.game_keyboard_switch_bg
                || target.getId() == R.id.game_keyboard_menu_bg_left
                || target.getId() == R.id.game_keyboard_switch_bg_left
                || target.getId() == R.id.game_keyboard_del_bg_left) {
            if (!pressedInPhrase) {
                pressedInMenu = false;
                menuPanel.onTouchUpAt(x, y, helper);
            } else {
                return;
            }
        } else if (target.getId() == R.id.game_keyboard_tab_phrase
                || target.getId() == R.id.game_keyboard_tab_emoji
                || target.getId() == R.id.game_keyboard_tab_symbol) {
            if (!pressedInMenu) {
                pressedInPhrase = false;
                if (phrasePanel != null) {
                    phrasePanel.onTouchUpAt(x, y, helper);
                }
            } else {
                return;
            }
        }

        if (phrasePanel != null) {
            phrasePanel.refreshPanel();
        }

        if (menuPanel != null) {
            menuPanel.refreshMenu();
        }
    }
}
