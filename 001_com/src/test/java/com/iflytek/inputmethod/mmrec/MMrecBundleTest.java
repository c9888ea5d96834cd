/*
 * Runs the recognizer bundle end to end under Robolectric. Each test starts a RecognitionServer
 * and sets SERVER_PROPERTY to its address, then starts the bundle through MMrecStartExample.start
 * and drives the IMMrecRecognizer it publishes. Assertions are made on the PrintingListener's
 * recorded call strings, while idleUntil runs the main looper so that messages posted to it are
 * delivered.
 */
package com.iflytek.inputmethod.mmrec;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import com.iflytek.depend.aitalkapp.IMMrecRecognizer;
import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.input.aitalk.services.OnMMrecRecognizer;
import com.iflytek.inputmethod.mmrec.MMrecStartExample.PrintingListener;
import com.iflytek.inputmethod.multirecoginition.aix.PushAvadVideoAndAudioFlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.iflytek.inputmethod.mmrec.MMrecStartExample.feed;
import static com.iflytek.inputmethod.mmrec.MMrecStartExample.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.AvcEncoderStandIn;
import stubs.RecognitionServer;

/**
 * The recognizer bundle as the host joins it: started through its activator, driven through the
 * published binder, answered by the recognition server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MMrecBundleTest {
    /**
     * New instances are created for every test in setUp.
     */
    private RecognitionServer server;
    private BundleContext context;
    private IMMrecRecognizer recognizer;
    private final PrintingListener listener = new PrintingListener();

    @Before
    public void setUp() throws Exception {
        server = new RecognitionServer(0);
        // The flow manager reads this property when it connects, so it must be set before any
        // session talks.
        System.setProperty(PushAvadVideoAndAudioFlowManager.SERVER_PROPERTY, server.address());
        AvcEncoderStandIn.register();
        context = new BundleContext(RuntimeEnvironment.getApplication());
        recognizer = MMrecStartExample.start(context);
    }

    @After
    public void tearDown() throws Exception {
        // Ends any session still running before the server goes away, so no session is left
        // connected to a closed server.
        recognizer.stopTalk();
        server.close();
    }

    /**
     * 16 kHz 16-bit PCM: a voiced, loudness-varying tone for each length in speech, with
     * the given silence before, between and after.
     */
    static byte[] utterances(double silence, double... speech) {
        List<Short> samples = new ArrayList<>();
        for (int part = 0; part <= speech.length; part++) {
            for (int i = 0; i < silence * 16000; i++) {
                samples.add((short) 0);
            }
            for (int i = 0; part < speech.length && i < speech[part] * 16000; i++) {
                double t = i / 16000.0;
                samples.add((short) (6000 * Math.sin(2 * Math.PI * 180 * t) * (0.6 + 0.4 * Math.sin(2 * Math.PI * 3 * t))));
            }
        }
        byte[] pcm = new byte[samples.size() * 2];
        for (int i = 0; i < samples.size(); i++) {
            // Little-endian: the low byte comes first, then the high byte from the arithmetic
            // shift.
            pcm[2 * i] = (byte) samples.get(i).shortValue();
            pcm[2 * i + 1] = (byte) (samples.get(i) >> 8);
        }
        return pcm;
    }

    private void init() throws Exception {
        // Engine type -1 is the one these tests initialise; type 0, used by
        // anotherEngineTypeAnswersWithoutAnEngine, gets -1 answers.
        recognizer.initEngine(-1, null, 0, listener);
        idleUntil(() -> listener.has("onInitFinish"), 5000);
    }

    private void talk(byte[] pcm) throws Exception {
        assertTrue(recognizer.startTalk(listener, "test", true));
        idleUntil(() -> listener.has("onBeginOfSpeech"), 5000);
        // Gives the session's worker time to start its VAD before the first frame arrives.
        Thread.sleep(200);
        feed(recognizer, pcm);
        recognizer.endData();
        // Returns once an error or a final (flag 2) result is recorded, or after 20 s; the callers
        // make their own assertions.
        idleUntil(() -> listener.has("onError") || listener.has("onResults flag=2"), 20000);
    }

    /**
     * The onResults calls, in the order they arrived.
     */
    private List<String> results() {
        List<String> results = new ArrayList<>();
        for (String call : listener.calls) {
            if (call.startsWith("onResults")) {
                results.add(call);
            }
        }
        return results;
    }

    @Test
    public void startPublishesTheServiceAndStopRemovesIt() {
        String name = OnMMrecRecognizer.class.getName();
        assertNotNull(recognizer);
        new BundleActivatorImpl().stop(context);
        assertNull(context.getService(name));
    }

    @Test
    public void initEngineThenDestroy() throws Exception {
        assertFalse(recognizer.isInited());
        init();
        assertEquals("onInitFinish 0", listener.calls.get(0));
        assertTrue(recognizer.isInited());
        recognizer.destroy();
        idleUntil(() -> listener.has("onDestroyFinish"), 5000);
        assertTrue(listener.has("onDestroyFinish"));
    }

    @Test
    public void anotherEngineTypeAnswersWithoutAnEngine() throws Exception {
        recognizer.createEngine(0, null, 0);
        assertEquals(-1, recognizer.getAitalkSubVer());
        assertEquals(-1, recognizer.endData());
    }

    @Test
    public void twoUtterancesGiveTwoAnsweredSegmentsTheLastFinal() throws Exception {
        init();
        byte[] pcm = utterances(0.5, 1.2, 1.0);
        // the data ends 0.2 s after the second utterance, before the VAD's end gap closes it, so
        // the server answers it only after endData
        talk(Arrays.copyOf(pcm, pcm.length - 16000 * 2 * 3 / 10));
        // Keeps every result whose flag is not 0. Exactly two are expected: flag 1 for the first
        // segment, then flag 2 for the last.
        List<String> finals = new ArrayList<>();
        for (String result : results()) {
            if (!result.startsWith("onResults flag=0")) {
                finals.add(result);
            }
        }
        // The index must be above 0 because onInitFinish is always recorded first.
        assertTrue(listener.calls.toString(), listener.calls.indexOf("onBeginOfSpeech") > 0);
        assertEquals(listener.calls.toString(), 2, finals.size());
        assertTrue(finals.get(0), finals.get(0).startsWith("onResults flag=1"));
        assertTrue(finals.get(1), finals.get(1).startsWith("onResults flag=2"));
        // the texts are the server's account of each segment's audio and face frames
        assertTrue(finals.get(0), finals.get(0).matches(".*1\\.[2-9]\\d s speech at -\\d+ dBFS, [1-9]\\d* video frames.*"));
        assertTrue(finals.get(1), finals.get(1).matches(".*1\\.[0-7]\\d s speech at -\\d+ dBFS, [1-9]\\d* video frames.*"));
        assertFalse(listener.has("onError"));
    }

    @Test
    public void startTalkBeforeInitIsRefused() throws Exception {
        recognizer.createEngine(-1, null, 0);
        assertFalse(recognizer.startTalk(listener, "test", false));
        assertEquals("onError 800016", listener.calls.get(0));
    }

    @Test
    public void secondStartTalkWhileOneRunsIsBusy() throws Exception {
        init();
        assertTrue(recognizer.startTalk(listener, "test", false));
        assertFalse(recognizer.startTalk(listener, "again", false));
        assertTrue(listener.has("onError 900111"));
    }

    @Test
    public void onlySilenceIsAnError() throws Exception {
        init();
        talk(utterances(1.0));
        assertTrue(listener.calls.toString(), listener.has("onError 900012"));
        assertTrue(results().isEmpty());
    }

    @Test
    public void withoutNetworkTheSessionFails() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the session fails with onError 900007 without any data being
        // fed.
        shadowOf(cm).setActiveNetworkInfo(null);
        init();
        recognizer.startTalk(listener, "test", false);
        idleUntil(() -> listener.has("onError"), 5000);
        assertTrue(listener.calls.toString(), listener.has("onError 900007"));
    }

    @Test
    public void unreachableServerFailsTheSession() throws Exception {
        // The server is closed before talking, so connecting fails and the session reports onError
        // 900002.
        server.close();
        init();
        talk(utterances(0.3, 0.6));
        assertTrue(listener.calls.toString(), listener.has("onError 900002"));
    }

    @Test
    public void stopTalkEndsTheSessionAndANewOneWorks() throws Exception {
        init();
        assertTrue(recognizer.startTalk(listener, "test", false));
        idleUntil(() -> listener.has("onBeginOfSpeech"), 5000);
        recognizer.stopTalk();
        // The calls list is cleared so the assertions below see only the second session. The 300
        // ms wait lets the stopped session wind down first.
        listener.calls.clear();
        idleUntil(() -> false, 300);
        talk(utterances(0.3, 0.8));
        assertFalse(listener.calls.toString(), listener.has("onError"));
        assertTrue(listener.calls.toString(), listener.has("onResults flag=2"));
    }

    @Test
    public void stopTalkBeforeTheSessionWaitsStillEndsIt() throws Exception {
        init();
        PrintingListener stopsAtBegin = new PrintingListener() {
            @Override
            public void onBeginOfSpeech() {
                super.onBeginOfSpeech();
                try {
                    recognizer.stopTalk();
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        };
        assertTrue(recognizer.startTalk(stopsAtBegin, "test", false));
        idleUntil(() -> stopsAtBegin.has("onBeginOfSpeech"), 5000);
        idleUntil(() -> false, 300);
        assertTrue(recognizer.startTalk(listener, "again", false));
        assertFalse(listener.calls.toString(), listener.has("onError"));
    }

    @Test
    public void loadLibraryTellsWhetherTheLibraryLoaded() throws Exception {
        assertTrue(recognizer.loadLibrary("avvad_jni"));
        assertFalse(recognizer.loadLibrary("no_such_library"));
    }
}
