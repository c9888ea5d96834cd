/*
 * Holds a text string with its encoding, compress and format strings.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class MMRecResult {
    public String text;
    public String encoding;
    public String compress;
    public String format;
}
