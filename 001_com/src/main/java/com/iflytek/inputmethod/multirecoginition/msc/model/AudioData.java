/*
 * Holds one audio chunk with its status, sid, length and time.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class AudioData {
    public int status;
    public String sid;
    public int length;
    public byte[] audio;
    public long time;
}
