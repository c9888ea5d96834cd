/*
 * Holds one read from the engine: a sentence status taken from the AVVAD_SENTENCE_* codes, arrays
 * of audio and image chunks, and a frame value.
 */
package com.iflytek.inputmethod.avvad;

import android.support.annotation.NonNull;

public class AVVadResult {

    public final static int AVVAD_SENTENCE_NONE = 0;
    public final static int AVVAD_SENTENCE_BEGIN = 1;
    public final static int AVVAD_SENTENCE_CONTINUE = 2;
    public final static int AVVAD_SENTENCE_END = 3;
    public final static int AVVAD_SENTENCE_FINISH = 4;

    public int mStatus;
    public IcvAudio[] mAudios;
    public IcvImage[] mImages;
    public int mFrame;

    /**
     * Only the audio array counts: a result that has images but a null or zero-length mAudios is
     * still empty.
     */
    public boolean isEmpty() {
        return mAudios== null || mAudios.length==0;
    }

    @NonNull
    @Override
    public String toString() {
        // A null array is reported as size 0, so this never throws.
        return "mAudios size: " + (mAudios == null ? 0 : mAudios.length) + ", mStatus=" + mStatus;
    }
}
