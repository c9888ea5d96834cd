package com.iflytek.inputmethod.multirecoginition.audio;

/**
 * Pcm数据的监听器
 */

public interface PcmRecordListener {
    /**
     * 录音的字节数据
     */
    public void hasRecordData(byte[] data, int length);
}
