/*
 * Starts the recognizer bundle the way a host would and plays a WAV file through it, printing
 * every listener call. start, readWav, feed, idleUntil and PrintingListener are also used by
 * MMrecBundleTest. The session calls run in a fixed order: initEngine, wait for onInitFinish,
 * startTalk, wait for onBeginOfSpeech, feed, endData, then wait for an error or a flag-2 result.
 */
package com.iflytek.inputmethod.mmrec;

import android.os.Looper;

import com.iflytek.depend.aitalkapp.IMMrecRecognizer;
import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.input.aitalk.entities.AitalkResult;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;
import com.iflytek.inputmethod.depend.input.aitalk.services.OnMMrecRecognizer;
import com.iflytek.inputmethod.multirecoginition.aix.PushAvadVideoAndAudioFlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import stubs.AvcEncoderStandIn;
import stubs.RecognitionServer;

/**
 * The host's part, and no more: starts the bundle, takes the published recognizer, starts the
 * recognition server stand-in, inits the engine and feeds a WAV file (16 kHz 16-bit mono) in 40 ms
 * pieces, each with a plain 320x240 NV21 camera frame, printing every listener call.
 * Run: mvn -q test -pl 001_com -am -Dtest=MMrecStartExample -Dsurefire.failIfNoSpecifiedTests=false -Dwav=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class MMrecStartExample {
    /**
     * At 16 kHz 16-bit mono there are 32 bytes per millisecond, so 1280 bytes is 640 samples, or
     * 40 ms.
     */
    static final int CHUNK = 1280;
    /**
     * 320 * 240 * 3 / 2 = 115200 bytes, the size of one NV21 frame. It is all zeros, and the same
     * array goes with every piece.
     */
    static final byte[] CAMERA_FRAME = new byte[320 * 240 * 3 / 2];

    @Test
    public void run() throws Exception {
        // try-with-resources closes the server even when an assertion or a wait throws.
        try (RecognitionServer server = new RecognitionServer(0)) {
            System.setProperty(PushAvadVideoAndAudioFlowManager.SERVER_PROPERTY, server.address());
            AvcEncoderStandIn.register();
            BundleContext context = new BundleContext(RuntimeEnvironment.getApplication());
            IMMrecRecognizer recognizer = start(context);
            PrintingListener listener = new PrintingListener();
            recognizer.initEngine(-1, null, 0, listener);
            idleUntil(() -> listener.has("onInitFinish"), 5000);
            recognizer.startTalk(listener, "example", true);
            idleUntil(() -> listener.has("onBeginOfSpeech"), 5000);
            // the session's worker starts its VAD before the first frame, as a microphone would
            Thread.sleep(200);
            feed(recognizer, readWav(new File(System.getProperty("wav"))));
            recognizer.endData();
            idleUntil(() -> listener.has("onError") || listener.has("onResults flag=2"), 30000);
        }
    }

    /**
     * The activator registers an OnMMrecRecognizer.Wrapper under the interface's class name; its
     * binder is turned back into an IMMrecRecognizer through the AIDL Stub.
     */
    static IMMrecRecognizer start(BundleContext context) {
        new BundleActivatorImpl().start(context);
        OnMMrecRecognizer.Wrapper service = (OnMMrecRecognizer.Wrapper) context.getService(OnMMrecRecognizer.class.getName());
        return IMMrecRecognizer.Stub.asInterface(service.getBinder());
    }

    /**
     * The PCM samples of a WAV file's data chunk; the file must be 16 kHz 16-bit mono.
     */
    static byte[] readWav(File file) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the 12-byte RIFF header ("RIFF", the size, "WAVE"). Each chunk after it is a
        // 4-byte id and a 4-byte little-endian size, followed by the body.
        int pos = 12;
        while (pos + 8 <= wav.limit()) {
            int size = wav.getInt(pos + 4);
            // In the fmt chunk the body starts at pos + 8, so pos + 10 is the channel count (must
            // be 1), pos + 12 the sample rate (must be 16000) and pos + 22 the bits per sample
            // (must be 16).
            if (wav.get(pos) == 'f' && wav.get(pos + 1) == 'm' && wav.get(pos + 2) == 't'
                    && (wav.getShort(pos + 10) != 1 || wav.getInt(pos + 12) != 16000 || wav.getShort(pos + 22) != 16)) {
                throw new IOException(file + " is not 16 kHz 16-bit mono");
            }
            if (wav.get(pos) == 'd' && wav.get(pos + 1) == 'a' && wav.get(pos + 2) == 't' && wav.get(pos + 3) == 'a') {
                // Math.min keeps the copy within the file when the declared size runs past its
                // end.
                byte[] pcm = new byte[Math.min(size, wav.limit() - pos - 8)];
                wav.position(pos + 8);
                wav.get(pcm);
                return pcm;
            }
            // Chunk bodies are padded to an even length, so a size of 15 advances the position by
            // 8 + 15 + 1 = 24.
            pos += 8 + size + (size & 1);
        }
        throw new IOException("no data chunk in " + file);
    }

    /**
     * Appends the PCM in 40 ms pieces at the pace a microphone gives them.
     */
    static void feed(IMMrecRecognizer recognizer, byte[] pcm) throws Exception {
        long start = System.currentTimeMillis();
        for (int offset = 0; offset < pcm.length; offset += CHUNK) {
            long due = start + offset / 32;
            if (due > System.currentTimeMillis()) {
                Thread.sleep(due - System.currentTimeMillis());
            }
            byte[] chunk = new byte[CHUNK];
            System.arraycopy(pcm, offset, chunk, 0, Math.min(CHUNK, pcm.length - offset));
            recognizer.appendData(chunk, CHUNK, CAMERA_FRAME);
        }
    }

    /**
     * Runs the main looper until done holds or the time is up.
     */
    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints each call it gets and keeps it, as "name args".
     */
    static class PrintingListener implements IAitalkListener {
        /**
         * A CopyOnWriteArrayList lets has() and the tests iterate while callbacks arriving on
         * other threads add to it, without ConcurrentModificationException.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        void record(String call) {
            System.out.println("listener: " + call);
            calls.add(call);
        }

        /**
         * Matches by prefix, so has("onError") matches "onError 900012".
         */
        boolean has(String prefix) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onInitFinish(int errorCode) {
            record("onInitFinish " + errorCode);
        }

        @Override
        public void onDestroyFinish() {
            record("onDestroyFinish");
        }

        @Override
        public void onBuildFinish(int requestId, int errorCode) {
            record("onBuildFinish " + requestId + " " + errorCode);
        }

        @Override
        public void onAddLexiconFinish(int flag, int errorCode) {
            record("onAddLexiconFinish " + flag + " " + errorCode);
        }

        @Override
        public void onBeginOfSpeech() {
            record("onBeginOfSpeech");
        }

        @Override
        public void onResults(List<AitalkResult> results, int flag) {
            record("onResults flag=" + flag + " " + results);
        }

        @Override
        public void onError(int errorCode) {
            record("onError " + errorCode);
        }
    }
}
