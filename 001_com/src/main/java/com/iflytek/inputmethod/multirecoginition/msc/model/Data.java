/*
 * Exposes a status and a Result through getters; nothing in this class ever assigns either field.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class Data {
    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
