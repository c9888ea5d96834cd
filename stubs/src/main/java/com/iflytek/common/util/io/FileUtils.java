package com.iflytek.common.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the host's file helpers.
 */
public class FileUtils {
    public static boolean createNewFileDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes data to the file at path, creating its folder first; append keeps what the file holds.
     */
    public static boolean writeByteArrayToFile(String path, byte[] data, boolean append, boolean sync) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            if (sync) {
                out.getFD().sync();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean writeStringToFile(String content, String path, boolean append) {
        return writeByteArrayToFile(path, content.getBytes(StandardCharsets.UTF_8), append, false);
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    public static String readStringFromFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
