/*
 * Starts a PcmOpusRecorder whose callback ignores its data and stops it at once, then checks after
 * 300 ms that it is no longer recording, so a stop that comes before the recording thread runs
 * still takes effect.
 */
package com.iflytek.inputmethod.multirecoginition.audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PcmOpusRecorderTest {

    @Test
    public void aStopBeforeTheRecordingThreadBeginsEndsIt() throws Exception {
        PcmOpusRecorder recorder = new PcmOpusRecorder((data, length) -> {
        });
        recorder.start();
        recorder.stop();
        Thread.sleep(300);
        assertFalse(recorder.isRecording());
    }
}
