package com.iflytek.inputmethod.multirecoginition.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses byte arrays of the sizes that frames come in. getBuf(n) always gives an array of exactly
 * n bytes; returned arrays are kept while their total stays under the size limit.
 */
public class ByteArrayPool {
    /**
     * Only arrays in the pool count toward mCurrentSize; arrays that have been handed out are not
     * tracked.
     */
    private final List<byte[]> mBuffers = new ArrayList<>();
    private final int mSizeLimit;
    private int mCurrentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.mSizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBuffers.size(); i++) {
            byte[] buf = mBuffers.get(i);
            if (buf.length == len) {
                // The first array of exactly the requested length is handed out, and its bytes
                // leave the pooled total.
                mBuffers.remove(i);
                mCurrentSize -= len;
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        // A null array, or one that would push the pooled total past the limit, is dropped and
        // never pooled.
        if (buf == null || mCurrentSize + buf.length > mSizeLimit) {
            return;
        }
        // The identity check stops one array being pooled twice, which would hand it to two
        // callers.
        for (byte[] kept : mBuffers) {
            if (kept == buf) {
                return;
            }
        }
        mBuffers.add(buf);
        mCurrentSize += buf.length;
    }
}
