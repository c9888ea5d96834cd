package com.iflytek.inputmethod.multirecoginition.vad;

/**
 * 音视频Vad的结果
 */
public class VadResult {
    /**
     * 会话id
     */
    public long mSid;
    /**
     * vad语音段状态，开头、中间、尾
     */
    public int mStatus;
    /**
     * 编码后的音频数据
     */
    public byte[] mAudioData;

    /**
     * 编码后的图片数据
     */
    public byte[] mImageData;

}
