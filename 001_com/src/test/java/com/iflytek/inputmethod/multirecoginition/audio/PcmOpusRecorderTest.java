package com.iflytek.inputmethod.multirecoginition.audio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PcmOpusRecorderTest {

    @Test
    public void passesOnWhatEachReadGaveAndEndsAtStop() throws Exception {
        // each read gives 100 bytes, less than the buffer holds
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                return 100;
            }
        });
        BlockingQueue<Integer> lengths = new LinkedBlockingQueue<>();
        PcmOpusRecorder recorder = new PcmOpusRecorder((data, length) -> lengths.add(length));
        recorder.start();
        assertEquals(Integer.valueOf(100), lengths.poll(5, TimeUnit.SECONDS));
        recorder.stop();
        // a stop before the recording thread has begun ends it too
        recorder.start();
        recorder.stop();
        Thread.sleep(300);
        assertFalse(recorder.isRecording());
    }
}
