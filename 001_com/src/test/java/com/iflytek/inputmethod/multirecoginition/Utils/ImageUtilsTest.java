/*
 * Checks ImageUtils' colour conversions on 4x4 and 2x2 frames, and ByteArrayPool's reuse rules
 * under its size limit.
 */
package com.iflytek.inputmethod.multirecoginition.Utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class ImageUtilsTest {

    @Test
    public void nv21ToNv12SwapsEachChromaPairAndKeepsLuma() {
        // A 4x4 frame holds 16 luma bytes followed by 8 chroma bytes; the luma must be unchanged
        // and each chroma pair swapped, so 17, 18 becomes 18, 17.
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
        byte[] nv12 = new byte[nv21.length];
        ImageUtils.nv21ToNv12(nv21, nv12, 4, 4);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 18, 17, 20, 19, 22, 21, 24, 23}, nv12);
    }

    @Test
    public void encodeYUV420SPReadsChannelBytesUnsigned() {
        byte[] white = new byte[2 * 2 * 3];
        java.util.Arrays.fill(white, (byte) 255);
        byte[] yuv = new byte[2 * 2 * 3 / 2];
        ImageUtils.encodeYUV420SP(white, yuv, 2, 2);
        // All-255 input must give Y 235 and chroma 128, which only happens if the bytes are read
        // as unsigned.
        assertEquals(235, yuv[0] & 0xFF);
        assertEquals(128, yuv[4] & 0xFF);
        assertEquals(128, yuv[5] & 0xFF);
    }

    @Test
    public void encodeNV21PutsTheChromaPlaneAfterTheLuma() {
        byte[] red = {(byte) 255, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0, (byte) 255, 0, 0};
        byte[] nv21 = new byte[2 * 2 * 3 / 2];
        ImageUtils.encodeNV21(nv21, red, 2, 2, false);
        // Four luma bytes of 76, then a single chroma pair for the whole 2x2 block.
        assertArrayEquals(new byte[]{76, 76, 76, 76, (byte) 255, 84}, nv21);
    }

    @Test
    public void poolHandsOutExactSizesAndKeepsReturnsUnderItsLimit() {
        // Traced with a limit of 10. The returned 8-byte array is kept (8 ≤ 10). getBuf(1) finds
        // no length-1 array and allocates. getBuf(8) hands back the same array, bringing the total
        // to 0. After it is returned again (total 8), returning the new 4-byte array would make 12
        // > 10, so that array is dropped and the next getBuf(4) gets a fresh one.
        ByteArrayPool pool = new ByteArrayPool(10);
        byte[] eight = pool.getBuf(8);
        assertEquals(8, eight.length);
        pool.returnBuf(eight);
        assertEquals(1, pool.getBuf(1).length);
        assertSame(eight, pool.getBuf(8));
        pool.returnBuf(eight);
        byte[] four = pool.getBuf(4);
        pool.returnBuf(four);
        assertNotSame(four, pool.getBuf(4));
    }
}
