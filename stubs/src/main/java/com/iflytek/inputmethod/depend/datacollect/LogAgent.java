package com.iflytek.inputmethod.depend.datacollect;

import java.util.Map;

/**
 * Plain stand-in for the host's usage statistics; it records nothing.
 */
public class LogAgent {
    public static void collectOpLog(String code, Map<String, String> values, String type) {
    }

    public static void collectStatLog(String code, int count) {
    }
}
