package com.iflytek.inputmethod.multirecoginition.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.sdk.thread.AsyncExecutor;
import com.iflytek.sdk.thread.Priority;

public class PcmOpusRecorder {
    public final static String TAG = "PcmOpusRecorder";
    PcmRecordListener mPcmRecordListener;
    private volatile boolean mRunning = false;

    public PcmOpusRecorder(PcmRecordListener listener) {
        this.mPcmRecordListener = listener;
    }

    public boolean isRecording() {
        return mRunning;
    }

    public void start() {
        // Recording blocks in a read loop until stop() is called, so it runs on a background
        // thread at immediate priority. The flag is set here, so a stop() before that thread
        // starts recording still ends it.
        mRunning = true;
        AsyncExecutor.execute(new Runnable() {//子线程中运行,高优先级
            @Override
            public void run() {
                startRecord();
            }
        }, Priority.IMMEDIATE);

    }

    /**
     * Only clears the flag. The loop ends after its current read returns, and the recorder is
     * released on the recording thread.
     */
    public void stop() {
        if (this.mRunning) {
            this.mRunning = false;
        }

    }

    /**
     * 开始录音
     */
    public void startRecord() {
        AudioRecord recorder = null;
        try {
            int sampleRate = 16000;
            int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int encoding = AudioFormat.ENCODING_PCM_16BIT;

            // The read buffer is the platform minimum size for 16 kHz mono 16-bit PCM, so each
            // callback delivers one such chunk.
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, encoding);
            if (AVVadLogger.ismDeOpusPcm()) {
                AVVadLogger.i(TAG, "getMinBufferSize : " + minBufferSize);
            }
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding, minBufferSize);
            recorder.startRecording();
            if (AVVadLogger.ismDeOpusPcm()) {
                AVVadLogger.e(TAG, "开始录音");
            }
            byte[] buffer = new byte[minBufferSize];
            while (mRunning) {
                int readSize = recorder.read(buffer, 0, buffer.length);
                // Only the bytes read are passed on; empty reads and negative error codes are
                // skipped.
                if (readSize > 0) {
                    mPcmRecordListener.hasRecordData(buffer, readSize);
                }
            }
            if (AVVadLogger.ismAVAVAD()) {
                AVVadLogger.e(MMRecConstantManager.FUNAVAD, "录音器关闭");
            }
        } catch (Throwable t) {
            if (AVVadLogger.ismAVAVAD()) {
                AVVadLogger.e(MMRecConstantManager.FUNAVAD, "录音失败" + t.toString());
            }
            // isRecording() turns false when recording fails.
            mRunning = false;
        } finally {
            // The microphone is let go once, whether recording ended or failed.
            if (recorder != null) {
                recorder.release();
            }
        }
    }

}
