package com.iflytek.inputmethod.blc.pb.nano;

/**
 * Plain stand-in for the host's common request header.
 */
public class CommonProtos {
    public static class CommonRequest {
    }
}
