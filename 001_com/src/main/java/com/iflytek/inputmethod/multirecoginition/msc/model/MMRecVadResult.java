/*
 * Holds a text string with encoding, compress and format strings, shaped like MMRecResult.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class MMRecVadResult {
    public String text;
    public String encoding;
    public String compress;
    public String format;
}
