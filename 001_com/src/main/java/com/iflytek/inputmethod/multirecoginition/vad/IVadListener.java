package com.iflytek.inputmethod.multirecoginition.vad;

import java.util.List;

/**
 * Vad结果回调
 */
public interface IVadListener {
    /**
     * Vad返回结果
     * @param results
     */
    void onAVVadResult(List<VadResult> results);

    /**
     * 音视频预检结束
     */
    void onAVvadFinish();

    /**
     * 有人脸
     * @param hasFace
     */
    void onHasFace(boolean hasFace);

    /**
     *  错误抛出
     * @param errorCode
     * @param errorInfo
     */
    public void onError(int errorCode, String errorInfo);
}
