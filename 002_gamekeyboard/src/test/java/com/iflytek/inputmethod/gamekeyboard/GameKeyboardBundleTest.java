/*
 * Drives the game keyboard bundle end to end under Robolectric. Each test starts the bundle
 * through BundleActivatorImpl, takes the IGameKeyboard that the BundleContext then holds, and
 * inits and shows it against a recording Host. It then acts on the floating panels with the Touch
 * helpers. Results are read from three places: the Host's ordered list of calls, the window
 * positions and view state found by id, and the values kept in RunConfig. setUp puts every test in
 * the same starting state, and show() has to run before any find or tap.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.common.util.data.ConvertUtils;
import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.assist.services.AssistProcessService;
import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IRemoteGameKeyboard;
import com.iflytek.inputmethod.depend.input.magickeyboard.view.OnSpeechStateListener;
import com.iflytek.inputmethod.gamekeyboard.GameKeyboardStartExample.Host;
import com.iflytek.inputmethod.gamekeyboard.phrase.GamePhraseManagerActivity;
import com.iflytek.libdynamicpermission.external.RequestPermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static com.iflytek.inputmethod.gamekeyboard.Touch.find;
import static com.iflytek.inputmethod.gamekeyboard.Touch.idle;
import static com.iflytek.inputmethod.gamekeyboard.Touch.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game keyboard bundle as the host joins it: started through its activator, its IGameKeyboard
 * shown, and its panels used with taps, holds and drags.
 */
@RunWith(RobolectricTestRunner.class)
public class GameKeyboardBundleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BundleContext context;
    /**
     * Kept so stopRecyclesEverything can stop the same activator that started and published the
     * keyboard.
     */
    private BundleActivatorImpl bundle;
    /**
     * Several tests cast this service to ListPanelSwitcher to reach its phrase panel, its drag
     * helper and its phrase request.
     */
    private IGameKeyboard keyboard;
    /**
     * Records every keyboard function call in order, and its package name picks the game whose
     * phrases load.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Runs before anything is shown, so state the Touch helpers keep from an earlier test does
        // not carry into this one.
        Touch.resetHost();
        // the daily phrase update has run today
        RunConfig.setString("last_phrase_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The list must start empty, because micStartsSpeechOnlyWithPermissionAndNetwork compares
        // the whole list against one request.
        RequestPermissionHelper.requested.clear();
        // Granted by default so a mic tap can reach speech; the permission test denies it again
        // before tapping.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        context = new BundleContext(app);
        bundle = new BundleActivatorImpl();
        // start must run before getService, because the service is read from this context right
        // after.
        bundle.start(context);
        keyboard = (IGameKeyboard) context.getService(IGameKeyboard.class.getName());
        // This package has bundled phrases, and the manager intent in the phrase panel test is
        // expected to carry this same name.
        host = new Host("com.tencent.tmgp.sgame");
    }

    /**
     * init comes before show. idle(500) lets the queued show work run, so that find can see the
     * panels afterwards.
     */
    private void show() {
        keyboard.init(host, new AssistProcessService());
        keyboard.show(host.ime);
        idle(500);
    }

    private int dp(int value) {
        return ConvertUtils.convertDipOrPx(app, value);
    }

    /**
     * Only exact matches are counted, so a key action with a different code does not add to the
     * count.
     */
    private int count(String call) {
        return Collections.frequency(host.calls, call);
    }

    @Test
    public void voicePanelShowsAtTheStoredPlaceAndSide() {
        // Stored as x:y, and the mic window is expected at exactly (40, 30).
        RunConfig.setString("input_panel_pos", "40:30");
        RunConfig.setBoolean("input_panel_left", false);
        show();
        View mic = find(R.id.game_keyboard_mic_bg);
        assertArrayEquals(new int[]{40, 30}, Touch.windowPosition(mic));
        // on the right, the buttons stand to the mic's left
        assertNotNull(find(R.id.game_keyboard_del_bg_left));
        // The right-side layout uses the _left ids instead of the plain ones, so the plain delete
        // id is absent.
        assertNull(find(R.id.game_keyboard_del_bg));
    }

    @Test
    public void micStartsSpeechOnlyWithPermissionAndNetwork() {
        // With the permission denied, a tap may only request it and must send nothing to the host.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        show();
        tap(find(R.id.game_keyboard_mic_bg));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), RequestPermissionHelper.requested);
        assertTrue(host.calls.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network counts as offline. The earlier info is saved in network so it can
        // be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(find(R.id.game_keyboard_mic_bg));
        // While offline, the tap shows the network toast and the host still receives no call.
        assertEquals(app.getString(R.string.game_mic_net_err), ShadowToast.getTextOfLatestToast());
        assertTrue(host.calls.isEmpty());

        // With both the permission and the network in place, one tap sends exactly one key action.
        shadowOf(cm).setActiveNetworkInfo(network);
        tap(find(R.id.game_keyboard_mic_bg));
        assertEquals(Arrays.asList("keyActionNormal -1378"), host.calls);
    }

    @Test
    public void speechCallbacksMoveTheMicThroughItsStatesAndBringTheButtonsBack() {
        show();
        // The test calls the keyboard's own speech listener directly, in the same way the speech
        // engine would.
        OnSpeechStateListener speech = keyboard.getSpeechStateListener();
        // The mic view leaves the tree while speech runs, so the animation image is reached
        // through the delete button's root view.
        ImageView anim = (ImageView) find(R.id.game_keyboard_del_bg).getRootView().findViewById(R.id.game_input_anim_img);
        // The drawable's state is expected to be 2 while speaking, 3 after the speech ends and 4
        // once the last result has come.
        MicAnimDrawable drawable = (MicAnimDrawable) anim.getDrawable();
        speech.onSpeechStart();
        idle(50);
        assertEquals(2, drawable.state);
        assertFalse(find(R.id.game_keyboard_del_bg).isEnabled());
        assertNull(find(R.id.game_keyboard_mic_bg));
        // Ending speech sends one key action to the host at once, with no idle in between.
        speech.onSpeechEnd(true);
        assertEquals(3, drawable.state);
        assertEquals(Arrays.asList("keyActionNormal -1065"), host.calls);
        speech.onLastResult();
        // The buttons are back only after this wait, so the idle has to cover their delay.
        idle(400);
        assertEquals(4, drawable.state);
        assertTrue(find(R.id.game_keyboard_del_bg).isEnabled());
        assertNotNull(find(R.id.game_keyboard_mic_bg));

        // One engine error code shows the bundle's own toast, while the other shows the engine's
        // text unchanged.
        speech.onSpeechError(801017, "engine text", "detail", (byte) 0);
        assertEquals(app.getString(R.string.game_mic_occupied), ShadowToast.getTextOfLatestToast());
        speech.onSpeechError(20006, "engine text", "detail", (byte) 0);
        assertEquals("engine text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteTapsOnceRepeatsWhileHeldAndDragsThePanelWithinTheScreen() {
        show();
        View del = find(R.id.game_keyboard_del_bg);
        // A single tap sends the delete key exactly once.
        tap(del);
        assertEquals(1, count("keyActionNormal -1007"));
        // The count includes the earlier tap, so more than five means the 1500 ms hold itself
        // repeated the key at least five times.
        Touch.hold(del, 1500);
        assertTrue(host.calls.toString(), count("keyActionNormal -1007") > 5);

        // A 2000 px drag to the left is limited: the window stops at x = -58 dp, so part of the
        // panel lies past the left edge.
        Touch.drag(del, -2000, 0);
        int[] position = Touch.windowPosition(del);
        assertEquals(-dp(58), position[0]);
        // Hiding saves the position as x:y under the same key that
        // voicePanelShowsAtTheStoredPlaceAndSide stores.
        keyboard.hide();
        assertEquals(position[0] + ":" + position[1], RunConfig.getString("input_panel_pos"));
    }

    @Test
    public void switchEndsRecordingAndSwitchesKeyboard() {
        show();
        // Switch sends the same key action as a speech end, then asks for the normal keyboard, and
        // the list checks that order.
        tap(find(R.id.game_keyboard_switch_bg));
        assertEquals(Arrays.asList("keyActionNormal -1065", "switchGameNormalKeyboard"), host.calls);
    }

    @Test
    public void menuOpensThePhrasePanelAndKeepsItOpen() {
        // Storing the menu as closed makes the phrase panel start hidden.
        RunConfig.setBoolean("input_panel_menu_open", false);
        show();
        assertNull(find(R.id.game_keyboard_tab_phrase));
        tap(find(R.id.game_keyboard_menu_bg));
        idle(100);
        assertNotNull(find(R.id.game_keyboard_tab_phrase));
        // The menu button stays selected while the phrase panel is open.
        assertTrue(find(R.id.game_keyboard_menu_bg).isSelected());

        // Hiding removes the phrase panel, but the open state is kept, so show brings the panel
        // back without another tap.
        keyboard.hide();
        assertNull(find(R.id.game_keyboard_tab_phrase));
        keyboard.show(host.ime);
        idle(500);
        assertNotNull(find(R.id.game_keyboard_tab_phrase));
    }

    @Test
    public void voicePanelTakesTheSideItEndsOnAndDraggedPanelsSnapApart() {
        // Switches the configuration to landscape before any panel is shown.
        RuntimeEnvironment.setQualifiers("+land");
        RunConfig.setBoolean("input_panel_menu_open", false);
        show();
        Touch.drag(find(R.id.game_keyboard_mic_bg), 2000, 0);
        // The default passed here is true, so the assert can only pass if a drop at the right end
        // stored false.
        assertFalse(RunConfig.getBoolean("input_panel_left", true));
        assertNotNull(find(R.id.game_keyboard_del_bg_left));
        Touch.drag(find(R.id.game_keyboard_mic_bg), -2000, 0);
        // The default is false this time, so passing proves a drop at the left end stored true.
        assertTrue(RunConfig.getBoolean("input_panel_left", false));

        // the phrase panel dragged onto the voice panel's handle stops right of it
        tap(find(R.id.game_keyboard_menu_bg));
        idle(100);
        View tab = find(R.id.game_keyboard_tab_phrase);
        // Dragging by minus the tab's own x aims it at x = 0, on top of the voice panel.
        Touch.drag(tab, -Touch.windowPosition(tab)[0], 0);
        int voiceX = Touch.windowPosition(find(R.id.game_keyboard_mic_bg))[0];
        // It snaps to the voice panel's x plus 200 dp plus a 10 dp gap; at one pixel per dp with
        // the voice panel at 0, that gives 210.
        assertEquals(voiceX + dp(200) + dp(10), Touch.windowPosition(tab)[0]);
    }

    /**
     * Drags the view by (dx, dy) on the screen and checks that its window moved by the same; a
     * window's y counts up from the screen's bottom.
     */
    private void assertFollowsTheFinger(int id, int dx, int dy) {
        int[] before = Touch.windowPosition(find(id));
        Touch.drag(find(id), dx, dy);
        // For example, a drag of (-40, -30) from (200, 100) expects (160, 130), because a finger
        // moving up raises y.
        assertArrayEquals(new int[]{before[0] + dx, before[1] - dy}, Touch.windowPosition(find(id)));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void voicePanelFollowsTheFingerOnBothSides() {
        RunConfig.setBoolean("input_panel_menu_open", false);
        // Starting at 200:100 with the menu closed leaves room to move both ways inside the 640 by
        // 360 dp screen.
        RunConfig.setString("input_panel_pos", "200:100");
        show();
        assertFollowsTheFinger(R.id.game_keyboard_mic_bg, -40, -30);
        // a drag to the right end puts the mic on the right, its buttons to its left
        Touch.drag(find(R.id.game_keyboard_mic_bg), 2000, 0);
        assertNotNull(find(R.id.game_keyboard_del_bg_left));
        // After the side changes, the window still follows the finger, whether it is dragged by
        // the mic or by a button on the right side.
        assertFollowsTheFinger(R.id.game_keyboard_mic_bg, -200, 20);
        assertFollowsTheFinger(R.id.game_keyboard_menu_bg_left, 30, 10);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void phraseWindowKeepsItsSizeOnEachTabAndFollowsTheFinger() {
        // A stored x of 380 leaves the phrase window room for the 150 px drag to the left.
        RunConfig.setString("phrase_panel_pos", "380:0");
        show();
        int[] tabs = {R.id.game_keyboard_tab_phrase, R.id.game_keyboard_tab_emoji, R.id.game_keyboard_tab_symbol};
        // Each tab must show the same 260 by 220 dp window, so switching tabs never resizes it.
        for (int tab : tabs) {
            tap(find(tab));
            idle(50);
            View window = find(tab).getRootView();
            assertEquals(dp(260), window.getWidth());
            assertEquals(dp(220), window.getHeight());
        }
        // The symbol tab is the selected one now, yet dragging by another tab still moves the
        // window.
        assertFollowsTheFinger(R.id.game_keyboard_tab_emoji, -150, 0);
        assertFollowsTheFinger(R.id.game_keyboard_tab_phrase, 20, -60);
    }

    @Test
    public void phrasePanelCommitsPhrasesAndSymbolsAndOpensTheManager() {
        show();
        idle(100);
        RecyclerView list = (RecyclerView) find(R.id.game_phrase_list);
        // Phrases arrive asynchronously, so the loop idles up to 20 times by 50 ms until more than
        // the add entry is listed.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() < 2; i++) {
            idle(50);
        }
        // the add entry, then the game's own phrases
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 1 is the first of the game's phrases, and a tap commits its text.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Arrays.asList("commitText 集合推塔"), host.calls);

        tap(find(R.id.game_keyboard_tab_symbol));
        idle(50);
        // On the symbol tab, position 0 commits a character as text, while positions 3 and 15 send
        // key actions; host.calls keeps the order of the taps.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(list.findViewHolderForAdapterPosition(3).itemView);
        tap(list.findViewHolderForAdapterPosition(15).itemView);
        assertEquals(Arrays.asList("commitText 集合推塔", "commitText ，", "keyActionNormal -1071", "keyActionNormal -1001"),
                host.calls);

        tap(find(R.id.game_keyboard_tab_phrase));
        idle(50);
        // Back on the phrase tab, position 0 is the add entry. It starts the manager activity and
        // passes the host's package.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GamePhraseManagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.tencent.tmgp.sgame", started.getStringExtra(GamePhrasePanel.EXTRA_PACKAGE));
    }

    @Test
    public void phrasePopupRetriesAtItsAnchorAndOutlivesItsPopup() {
        show();
        // The ListPanelSwitcher cast exposes the keyboard's phrase panel, which the popup is built
        // around.
        GamePhrasePopup popup = new GamePhrasePopup(app, (GamePhrasePanel) ((ListPanelSwitcher) keyboard).phrasePanel, null);
        // without content the popup does not show, so each try comes again at the same anchor
        popup.setContentView(null);
        popup.showAt(find(R.id.game_keyboard_mic_bg), 0, 0);
        // After a second of retrying, the popup is still not showing.
        idle(1000);
        assertFalse(popup.isShowing());
        // a tip for a popup that is gone does nothing
        popup.handler.popupRef.clear();
        // The test passes if handling this message, with the popup reference cleared, throws
        // nothing.
        popup.handler.sendEmptyMessage(2);
        idle(10);
    }

    @Test
    public void stopRecyclesEverything() {
        show();
        // The helper is taken before stop so it can still be called once everything is recycled.
        FloatingDragListener helper = ((ListPanelSwitcher) keyboard).helper;
        // Stopping removes both services from the context, as the two asserts below check.
        bundle.stop(context);
        assertNull(context.getService(IGameKeyboard.class.getName()));
        assertNull(context.getService(IRemoteGameKeyboard.class.getName()));
        // a drag that ends after the recycle has no panel to place
        helper.endDrag(0, 10, 0);
    }
}
