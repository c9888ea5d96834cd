/*
 * Appends raw byte buffers to a dump file under /iflytek/pcm/ on external storage, named after the
 * constructor's name plus a yyyyMMddHHmmss stamp. Calls go init, then any number of writeTofile,
 * then endWrite: init(true) opens the stream in append mode, each write is flushed at once, and
 * endWrite closes the stream and sets mStop, so later writes and a second endWrite do nothing.
 * After init(false) or a failed open, mFos stays null, writable() returns false and writes are
 * ignored.
 */
package com.iflytek.inputmethod.multirecoginition.Utils;

import android.os.Environment;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordUtil {
    private FileOutputStream mFos = null;
    private volatile int checkCount = 0;
    private String mName;
    private File mPcmFile;
    private String mLogPath;
    /**
     * Volatile, so a stop set on one thread is seen by a writer on another; only a successful open
     * in init clears it.
     */
    private volatile boolean mStop;
    private static boolean mSTART_RECORDED;

    public RecordUtil(String name) {
        mName = name;
    }

    public void init(boolean needlog) {
        if (!needlog) {
            return;
        }
        String path = Environment.getExternalStorageDirectory().getPath() + "/iflytek/pcm/";
        mLogPath = path + mName + "_" + getTime() + ".pcm";
        mPcmFile = new File(mLogPath);
        if (!mPcmFile.getParentFile().exists()) {
            FileUtils.createNewFileDir(path);
        }
        try {
            // Opened in append mode: two recorders with the same name opened within the same
            // second get the same file name and write into the same file.
            mFos = new FileOutputStream(mPcmFile, true);
            mStop = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean writable() {
        return mFos != null;
    }

    public String getFilePath() {
        return mLogPath;
    }

    public void writeTofile(byte[] buf) {
        if (mStop) {
            return;
        }
        if (buf == null) {
            return;
        }
        if (mFos == null) {
            return;
        }
        // If the file was deleted while open, the stream is closed here. The write that follows
        // then fails, which closes mFos and sets it to null, so later writes return early.
        if (mPcmFile != null) {
            if (!mPcmFile.exists()) {
                try {
                    if (mFos != null) {
                        mFos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (mFos != null) {
                mFos.write(buf);
                mFos.flush();
            }
        } catch (IOException e) {
            if (AVVadLogger.isDebugLogging()) {
                AVVadLogger.d(MMRecConstantManager.FUNSTART, "write data " + " exp " + mName + " err " + e.toString());
            }
            try {
                mFos.close();
                mFos = null;
            } catch (Exception e1) {
            }
        }
    }

    public void endWrite() {
        if (mStop) {
            return;
        }
        if (mFos == null) {
            return;
        }
        try {
            if (mFos != null) {
                mFos.close();
                mFos.flush();
                if (AVVadLogger.isDebugLogging()) {
                    AVVadLogger.d(MMRecConstantManager.FUNAVAD, " endwrite " + mPcmFile.getName());
                }
            }
            mPcmFile = null;
        } catch (IOException e) {
        } finally {
            // Set in finally, so a close that throws still stops further writes.
            mStop = true;
        }
    }

    private static String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date());
        return time;
    }
}
