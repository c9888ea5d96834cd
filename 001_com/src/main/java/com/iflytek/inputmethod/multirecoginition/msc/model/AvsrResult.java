package com.iflytek.inputmethod.multirecoginition.msc.model;

/**
 * One audio-visual recognition result: pgs tells whether the text appends to ("apd") or replaces
 * ("rpl") what came before.
 */
public class AvsrResult {
    /**
     * Posted to the UI under MMRecConstantManager.SREC; text goes under MMREC.
     */
    public String pgs;
    public String text;
}
