/*
 * Holds header fields: a string status, an integer code, a sid and a message.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class ResultHeader {
    public String status;
    public int code;
    public String sid;
    public String message;
}
