/*
 * Holds one audio-video frame: an audio buffer with a separate length, a video buffer and a
 * status. It can be passed through an Android Parcel.
 */
package com.iflytek.inputmethod.multirecoginition.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 零时作为一种音视频数据的封装类
 **/
public class AvFrame implements Parcelable {
    public byte[] audioBuffer;
    public int audioLen;
    public byte[] videoBuf;
    public int mStatus;

    public AvFrame(byte[] audioBuffer, int audioLen, byte[] videoBuf, int status) {
        this.audioBuffer = audioBuffer;
        this.audioLen = audioLen;

        this.videoBuf = videoBuf;
        this.mStatus = status;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing either side alone
     * misaligns every later field.
     */
    public AvFrame(Parcel source) {
        this.audioBuffer = source.createByteArray();
        this.audioLen = source.readInt();

        this.videoBuf = source.createByteArray();
        this.mStatus = source.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.audioBuffer);
        dest.writeInt(this.audioLen);

        dest.writeByteArray(this.videoBuf);
        dest.writeInt(this.mStatus);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are flattened into the parcel.
        return 0;
    }

    public static final Creator<AvFrame> CREATOR = new Creator<AvFrame>() {
        @Override
        public AvFrame createFromParcel(Parcel source) {
            return new AvFrame(source);
        }

        @Override
        public AvFrame[] newArray(int size) {
            return new AvFrame[size];
        }
    };
}
