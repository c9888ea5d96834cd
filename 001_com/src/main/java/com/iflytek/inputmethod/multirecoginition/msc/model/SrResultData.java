/*
 * Declares an empty class with no fields, methods or explicit constructors.
 */
package com.iflytek.inputmethod.multirecoginition.msc.model;

public class SrResultData {
}
