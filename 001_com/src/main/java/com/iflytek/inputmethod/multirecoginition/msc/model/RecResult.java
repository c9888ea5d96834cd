/*
 * Pairs an integer status with a text string.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class RecResult {
    public int status;
    public String text;
}
