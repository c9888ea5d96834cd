/*
 * Wraps a single AvsrResult in the public field avsr_result.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class Result {
    public AvsrResult avsr_result;
}
