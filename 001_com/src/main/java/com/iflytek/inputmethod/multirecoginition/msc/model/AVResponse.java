/*
 * Holds a response split into a header and a payload.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class AVResponse {
    public ResultHeader header;
    public ResultPayload payload;
}
