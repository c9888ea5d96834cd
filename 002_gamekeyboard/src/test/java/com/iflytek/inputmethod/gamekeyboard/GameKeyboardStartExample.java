package com.iflytek.inputmethod.gamekeyboard;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.assist.services.AssistProcessService;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardFunctions;
import com.iflytek.inputmethod.depend.input.magickeyboard.api.MagicEmojiContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the bundle, takes the published IGameKeyboard, inits it
 * with keyboard functions that print each call, then shows it and computes the insets. Robolectric
 * cannot show an input method window, so the host's input view goes into an Activity window, and
 * the panels anchor to it.
 * Run: mvn -q test -pl 002_gamekeyboard -am -Dtest=GameKeyboardStartExample -Dsurefire.failIfNoSpecifiedTests=false [-Dpkg=GAME_PACKAGE]
 */
@RunWith(RobolectricTestRunner.class)
public class GameKeyboardStartExample {

    @Test
    public void run() {
        BundleContext context = new BundleContext(RuntimeEnvironment.getApplication());
        new BundleActivatorImpl().start(context);
        IGameKeyboard keyboard = (IGameKeyboard) context.getService(IGameKeyboard.class.getName());
        // -Dpkg picks the game package.
        Host host = new Host(System.getProperty("pkg", "com.example.game"));
        keyboard.init(host, new AssistProcessService());
        keyboard.show(host.ime);
        InputMethodService.Insets insets = new InputMethodService.Insets();
        keyboard.onComputeInsets(insets);
        System.out.println("insets: contentTop=" + insets.contentTopInsets + " visibleTop=" + insets.visibleTopInsets
                + " touchable=" + insets.touchableInsets);
        // Runs the work that show posted, so its calls are printed before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Keyboard functions that print and keep each call, and an input method whose input view
     * goes into an Activity window.
     */
    static class Host implements IGameKeyboardFunctions {
        /**
         * Allows appends from other threads while a test reads or iterates the list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final String pkg;
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final InputMethodService ime = Robolectric.buildService(HostIme.class).create().get();

        Host(String pkg) {
            this.pkg = pkg;
            ((HostIme) ime).activity = activity;
        }

        void record(String call) {
            System.out.println("functions: " + call);
            calls.add(call);
        }

        @Override
        public void keyActionNormal(int keyCode) {
            record("keyActionNormal " + keyCode);
        }

        @Override
        public void commitText(String text) {
            record("commitText " + text);
        }

        @Override
        public void switchGameNormalKeyboard() {
            record("switchGameNormalKeyboard");
        }

        @Override
        public String getPkgName() {
            return pkg;
        }

        @Override
        public String[] getPresetPkgs() {
            // The host's own package is its only preset package.
            return new String[]{pkg};
        }

        @Override
        public MagicEmojiContent getMagicEmojiContent() {
            // No magic emoji content is offered.
            return null;
        }

        @Override
        public void commitMagicEmoji(MagicEmojiContent.Item item) {
            record("commitMagicEmoji " + item.mSrcName);
        }
    }

    public static class HostIme extends InputMethodService {
        Activity activity;

        @Override
        public void setInputView(View view) {
            // A view can have only one parent. Detaching it first allows the same input view to be
            // set again on a later show.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            activity.setContentView(view);
        }
    }
}
