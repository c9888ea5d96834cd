/*
 * Checks that VideoEncoder scales a frame of another height to a square. An encoder set up for
 * 112x96 is given two 112x96 RGB frames (112 * 96 * 3 bytes each) before its thread starts, and
 * the first output must be 112 * 112 * 3 / 2 = 18816 bytes, the size of one 112x112 NV21 frame.
 */
package com.iflytek.inputmethod.multirecoginition.video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import stubs.AvcEncoderStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Test
    public void aFrameOfAnotherHeightIsScaledToTheEncodersSquare() throws Exception {
        AvcEncoderStandIn.register();
        BlockingQueue<Integer> lengths = new LinkedBlockingQueue<>();
        VideoEncoder encoder = new VideoEncoder(1, 112, 96, 25, 112 * 112 * 5, new VideoEncodeCallback() {
            @Override
            public void onCallback(byte[] buffer, String timestamp, int len, boolean isLastFrame) {
                lengths.add(len);
            }

            @Override
            public void onErrCode(int errcode, String msg) {
                // Errors are added to the same queue as negative numbers, so an encoder error
                // makes the length assertion fail with its code.
                lengths.add(-errcode);
            }
        });
        for (int i = 1; i <= 2; i++) {
            AvData frame = new AvData();
            frame.buffer = new byte[112 * 96 * 3];
            frame.timestamp = String.valueOf(i);
            // Both frames are queued before StartEncoderThread, and the second is flagged as the
            // last.
            encoder.encoderFrame(frame, i == 2, 1, i);
        }
        encoder.StartEncoderThread();
        // the stand-in codec passes each NV21 frame through, a frame's output coming with the next
        assertEquals(Integer.valueOf(112 * 112 * 3 / 2), lengths.poll(5, TimeUnit.SECONDS));
        encoder.stopThread();
    }
}
