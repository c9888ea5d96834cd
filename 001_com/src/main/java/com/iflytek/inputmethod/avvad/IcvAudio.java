/*
 * Holds an audio byte buffer with its format and status codes; the constructor keeps the array
 * reference it is given.
 */
package com.iflytek.inputmethod.avvad;

public class IcvAudio {
    public byte []mData;
    public int mFormat;
    public int mStatus;
    public IcvAudio(byte []data,int format,int status){
        this.mData=data;
        this.mFormat=format;
        this.mStatus=status;
    }
}
