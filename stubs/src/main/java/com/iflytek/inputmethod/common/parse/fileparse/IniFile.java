package com.iflytek.inputmethod.common.parse.fileparse;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in for the host's INI reader: "[section]" lines open a section, "key=value" lines fill it;
 * blank lines and lines starting with ';' or '#' are skipped. The file comes from the app's assets
 * or from a path.
 */
public class IniFile {
    private final HashMap<String, HashMap<String, String>> sections = new HashMap<>();

    public IniFile(Context context, String name, boolean fromAssets) {
        try (InputStream in = fromAssets ? context.getAssets().open(name) : new FileInputStream(name)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            HashMap<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = new HashMap<>();
                    sections.put(line.substring(1, line.length() - 1).trim(), section);
                } else if (section != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Section name to its key-value map.
     */
    public HashMap<String, HashMap<String, String>> getAllProperties() {
        return sections;
    }
}
