/*
 * Callback that VadAdapter forwards its VAD listener events to: result batches, end of detection,
 * face presence and errors.
 */
package com.iflytek.inputmethod.multirecoginition.audio;

import com.iflytek.inputmethod.multirecoginition.vad.VadResult;

import java.util.List;

public interface IAudioDataCallback {
    void onAVVadResult(List<VadResult> results);

    void onAVvadFinish();

    void onHasFace(boolean hasFace);

    void onError(int errorCode, String errorInfo);
}
