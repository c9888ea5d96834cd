/*
 * Loads the avvad_jni native library once, when the class is first initialized, and exposes the
 * engine's functions as native instance methods. If loading failed, each native call throws
 * UnsatisfiedLinkError instead.
 */
package com.iflytek.inputmethod.avvad;

public class AVVad {
    static {
        // Any Throwable is caught so that a missing or incompatible library does not fail class
        // initialization.
        try{
            System.loadLibrary("avvad_jni");
        }catch (Throwable ignore){
        }
    }
    public AVVad(){
    }

    public native String AVVadGetVersion();
    public native int AVVadInit(String resDir,String confPath);
    public native int AVVadUnInit();
    public native int AVVadCreateInst(String sessionBegin);
    public native int AVVadReset(String sessionBegin);
    public native int AVVadAppendAudio(byte[] buffer,int len,int status);
    public native AVVadResult AVVadRead();
    public native int AVVadAppendImage(byte[] buffer, int fmt, int width, int height, int step, int status);
    public native byte[] AVVadNv12scale(byte[] src_yuv, int src_width, int src_height, int dst_width, int dst_height);


}
