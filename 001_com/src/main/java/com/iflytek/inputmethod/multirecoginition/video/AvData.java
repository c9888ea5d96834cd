/*
 * Holds one encoded video frame: its bytes, used length, millisecond timestamp text and keyframe
 * flag.
 */
package com.iflytek.inputmethod.multirecoginition.video;

public class AvData {
    public byte[] buffer;
    // 时间戳 毫秒
    public String timestamp;
    public int len;
    /**
     * 是否关键帧
     */
    public boolean iskeyframe=false;
}
