/*
 * Defines named PCM dump channels; each enum instance owns its own file and stream. init creates
 * the channel's directory under external storage, or deletes every file already in it, and then
 * opens a timestamped .pcm file for appending. writeTofile appends and flushes raw bytes, and
 * endWrite closes the stream. All three return at once while mDebug is false, which is its
 * starting value, and nothing in this class changes it. Enum instances are singletons, so every
 * caller shares their state.
 */
package com.iflytek.inputmethod.avvad.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音工具类
 */
public enum RecordUtil {

    IN("in"),
    INSERT_AVAD("insert_avad"),
    ORIGIN("origin"),
    PROCESSED("processed"),
    OUT("out"),
    AVVAD_IN("avvad_in"),
    AVVAD_OUT("avvad_out")
    ;

    private String field;

    RecordUtil(String field) {
        this.field = field;
    }

    private String logPath;

    private File file;

    private FileOutputStream fos = null;

    // 是否调试模式
    private boolean mDebug = false;

    // 计数
    private volatile int checkCount = 0;

    public void init() {
        if (!mDebug) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/iflytek/rec/" + field + "/";
        // For AVVAD_IN the file is <storage>/iflytek/rec/avvad_in/avvad_in_<yyyyMMddHHmmss>.pcm,
        // one per init call.
        logPath = path + field + "_" + getTime() + ".pcm";
        File logFile = new File(path);
        // 先删除之前所有的log
        if (!logFile.exists()) {
            logFile.mkdirs();
        } else {
            // Deletes this channel's earlier recordings only. A subdirectory that is not empty
            // stays, because File.delete fails on non-empty directories.
            File[] logList = logFile.listFiles();
            if (logList != null) {
                for (File item : logList) {
                    item.delete();
                }
            }
        }

        file = new File(logPath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens in append mode. If an IOException occurs, fos stays null, writable() reports
            // false and writes are skipped.
            fos = new FileOutputStream(file, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean writable() {
        return fos != null;
    }

    public void writeTofile(final byte[] data) {
        if (!mDebug) {
            return;
        }
        if (data == null) {
            return;
        }
        if (fos == null) {
            return;
        }
        // If the file was removed while open, the stream is closed but not nulled. The write below
        // then fails, and the catch block nulls fos.
        if (file != null && !file.exists()) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (fos != null) {
                fos.write(data);
                fos.flush();

            }
        } catch (IOException e) {
            try {
                // Drops the stream after a write error, so later calls return early at the null
                // check.
                fos.close();
                fos = null;
            } catch(Exception e1){

            }
            e.printStackTrace();
        }
    }

    public void endWrite() {
        if (!mDebug) {
            return;
        }
        try {
            if (fos != null) {
                fos.close();
                fos.flush();
            }
            file = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return format.format(date);
    }
}
