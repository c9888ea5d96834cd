package com.iflytek.inputmethod.depend.config.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's settings store, kept in memory for the life of the process.
 */
public class RunConfig {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    public static String getString(String key) {
        return values.get(key);
    }

    public static void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public static void setBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public static String getGamePhraseTimeStamp() {
        return getString("game_phrase_time_stamp");
    }

    public static void setGamePhraseTimeStamp(String timeStamp) {
        setString("game_phrase_time_stamp", timeStamp);
    }

    public static void setGamePhraseVersion(String version) {
        setString("game_phrase_version", version);
    }
}
