/*
 * Holds a status plus two RecResult values, named mmrec and srec.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class Content {
    public int status;
    public RecResult mmrec;
    public RecResult srec;
}
