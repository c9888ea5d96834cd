/*
 * Contract for a Vad that is fed compressed audio-video frames with a shared ByteArrayPool, ended
 * with an end mode, reset, checked for initialization, and released.
 */
package com.iflytek.inputmethod.multirecoginition.vad;

import com.iflytek.inputmethod.multirecoginition.Utils.ByteArrayPool;
import com.iflytek.inputmethod.multirecoginition.bean.AvFrame;

/**
 * Vad的接口
 */
public interface IVad {
    /**
     * 释放vad
     */
    void release();


    /**
     * 结束本次会话
     *
     * @param endMode
     */
    public void end(int endMode);

    /**
     * 直接喂给vad压缩后的av数据
     *
     * @param frame 音视频数据对象
     */
    public void feedAvData(AvFrame frame, ByteArrayPool byteArrayPool);


    public boolean checkInit();

    void reset();

}
