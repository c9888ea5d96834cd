/*
 * Checks how MultiMscRecongnizer orders results across queued sessions. Sessions 1 to 3 are queued
 * and none of them connects; only session 2 answers. Its result must be held back for a while for
 * the older session 1, then delivered, after which session 3's answer is delivered at once.
 */
package com.iflytek.inputmethod.multirecoginition.msc;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.aix.PushAvadVideoAndAudioFlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiMscRecongnizerTest {
    private final List<String> results = new ArrayList<>();
    /**
     * A dynamic proxy records each onCloudResult call as "text@sid" from its third and second
     * arguments; every other callback is ignored and returns null.
     */
    private final MultiMscRecongnizer recognizer = new MultiMscRecongnizer((RecongnizeCallback) Proxy.newProxyInstance(
            RecongnizeCallback.class.getClassLoader(), new Class<?>[]{RecongnizeCallback.class}, (proxy, method, args) -> {
                if (method.getName().equals("onCloudResult")) {
                    results.add(args[2] + "@" + args[1]);
                }
                return null;
            }));

    /**
     * Builds the same bundle that readResults posts for a final result (status 2, with PGS_A) and
     * sends it to the recognizer's handler as MULTI_TEXT.
     */
    private void answer(long sid, String text) {
        Bundle data = new Bundle();
        data.putString(MMRecConstantManager.SREC, MMRecConstantManager.PGS_A);
        data.putString(MMRecConstantManager.MMREC, text);
        data.putInt(MMRecConstantManager.STATUS, 2);
        data.putLong(MMRecConstantManager.SID, sid);
        Message msg = recognizer.mUiHandler.obtainMessage(MultiMscRecongnizer.MULTI_TEXT);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Advances the main looper's clock by ms and runs the messages that fall due within that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void anOlderSessionThatNeverAnswersHoldsLaterResultsBackOnlyAWhile() {
        for (long sid = 1; sid <= 3; sid++) {
            // Constructing a flow manager opens no connection, so these sessions stay silent
            // unless answer is called for them.
            recognizer.mSocketQueue.put(sid, new PushAvadVideoAndAudioFlowManager(sid, recognizer.mUiHandler));
        }
        answer(2, "second");
        idle(40);
        assertEquals(new ArrayList<String>(), results);
        // Session 2's result has not arrived after 40 ms but has after 240 ms, so the hold lasts
        // somewhere in that range.
        idle(200);
        assertEquals(Arrays.asList("second@2"), results);
        // the session that never answered holds nothing back any more
        answer(3, "third");
        // Session 3's result must arrive within 10 ms.
        idle(10);
        assertEquals(Arrays.asList("second@2", "third@3"), results);
    }
}
