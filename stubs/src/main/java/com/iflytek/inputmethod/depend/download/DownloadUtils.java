package com.iflytek.inputmethod.depend.download;

import java.io.File;

/**
 * Stand-in for the host's download folder: "game_downloads" under the system temp folder.
 */
public class DownloadUtils {
    public static String getDownloadPath() {
        return new File(System.getProperty("java.io.tmpdir"), "game_downloads").getPath();
    }
}
