package com.iflytek.inputmethod.gamekeyboard;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.inputmethod.depend.config.settings.RunConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's touches on the shown windows, and a clean host between tests.
 */
final class Touch {
    private Touch() {
    }

    /**
     * Forgets the bundle's stored settings, its phrase manager and its modified ids.
     */
    static void resetHost() throws Exception {
        // the phrase work of an earlier test ends first
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        // The latch task runs after everything already queued on "game_phrase". await has no
        // timeout, so the test hangs if that queue never runs.
        com.iflytek.sdk.thread.AsyncExecutor.executeSerial(drained::countDown, "game_phrase");
        drained.await();
        // These fields are reached by name through reflection, so renaming them fails only at run
        // time.
        Field values = RunConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(null)).clear();
        Field instance = GamePhraseHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GamePhraseManager.modifiedIds.clear();
    }

    static void idle(long ms) {
        // Advances the simulated clock by ms and runs the main-looper tasks that fall due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The shown view with this id in any window, or null.
     */
    static View find(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        // Windows are searched in the window manager's order and the first shown match wins; views
        // that are not shown are skipped.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * The window position (x, y) that a view's popup was laid out at.
     */
    static int[] windowPosition(View v) {
        // Works only for views in a window added with WindowManager.LayoutParams; any other params
        // type throws ClassCastException.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getRootView().getLayoutParams();
        return new int[]{lp.x, lp.y};
    }

    /**
     * Where the view really is on the screen. Robolectric puts a window's (x, y) at the top left
     * whatever its gravity, while a popup shown with Gravity.BOTTOM | LEFT at y sits y px above the
     * screen's bottom.
     */
    private static int[] onScreen(View v) {
        int[] inWindow = new int[2];
        v.getLocationInWindow(inWindow);
        View root = v.getRootView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        // For example, screen height 1920, lp.y 100 and window height 300 give top = 1920 - 100 -
        // 300 = 1520.
        int top = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                ? v.getResources().getDisplayMetrics().heightPixels - lp.y - root.getHeight() : lp.y;
        return new int[]{lp.x + inWindow[0], top + inWindow[1]};
    }

    private static void send(View v, int action, long down, float rawX, float rawY) {
        int[] onScreen = onScreen(v);
        // The event is built at the screen point, then shifted by the view's screen origin so its
        // local point falls inside the view.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        e.offsetLocation(-onScreen[0], -onScreen[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v) {
        // Down and up share a down time, with no looper time between them, so this is a click,
        // never a long press.
        long down = SystemClock.uptimeMillis();
        int[] p = center(v);
        send(v, MotionEvent.ACTION_DOWN, down, p[0], p[1]);
        send(v, MotionEvent.ACTION_UP, down, p[0], p[1]);
        idle(10);
    }

    static void hold(View v, long ms) {
        long down = SystemClock.uptimeMillis();
        int[] p = center(v);
        send(v, MotionEvent.ACTION_DOWN, down, p[0], p[1]);
        // Letting looper time pass while pressed lets long-press and repeat timers fire.
        idle(ms);
        send(v, MotionEvent.ACTION_UP, down, p[0], p[1]);
        idle(10);
    }

    /**
     * Presses the view's centre, moves by (dx, dy) on the screen in a few steps and lifts.
     */
    static void drag(View v, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        int[] p = center(v);
        send(v, MotionEvent.ACTION_DOWN, down, p[0], p[1]);
        // Four moves of a quarter each: dx 100 gives 25, 50, 75 and 100.
        for (int i = 1; i <= 4; i++) {
            send(v, MotionEvent.ACTION_MOVE, down, p[0] + dx * i / 4, p[1] + dy * i / 4);
        }
        send(v, MotionEvent.ACTION_UP, down, p[0] + dx, p[1] + dy);
        idle(10);
    }

    private static int[] center(View v) {
        int[] onScreen = onScreen(v);
        // Integer halves: a width of 101 gives 50.
        return new int[]{onScreen[0] + v.getWidth() / 2, onScreen[1] + v.getHeight() / 2};
    }
}
