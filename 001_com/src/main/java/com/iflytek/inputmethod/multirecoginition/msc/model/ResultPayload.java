/*
 * Holds an MMRecVadResult and an MMRecResult, the latter named mmrec_pgs_result.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class ResultPayload {
    public MMRecVadResult mmrec_vad_result;
    public MMRecResult mmrec_pgs_result;
}
