/*
 * Package name that RecognizerDelegate passes to ReLinker when loading a library.
 */
package com.iflytek.inputmethod.mmrec;

public class PackageNames
{
    public static String packageName = "com.iflytek.inputmethod.mmrec";
}
