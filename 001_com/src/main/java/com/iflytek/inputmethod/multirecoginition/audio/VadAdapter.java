/*
 * Sits between frame producers and one VAD engine. start() creates an AvadVad or resets the
 * existing one. putRecordData copies each frame's video into a pooled buffer and feeds it, holding
 * frames back until the engine reports it is initialised. The engine's listener events pass
 * unchanged to the IAudioDataCallback. stop() ends detection with an end mode and release() frees
 * the engine; both drop any held frames.
 */
package com.iflytek.inputmethod.multirecoginition.audio;

import com.iflytek.inputmethod.multirecoginition.Config;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.Utils.ByteArrayPool;
import com.iflytek.inputmethod.multirecoginition.bean.AvFrame;
import com.iflytek.inputmethod.multirecoginition.vad.AvadVad;
import com.iflytek.inputmethod.multirecoginition.vad.IVad;
import com.iflytek.inputmethod.multirecoginition.vad.IVadListener;
import com.iflytek.inputmethod.multirecoginition.vad.VadResult;

import java.util.ArrayList;
import java.util.List;

public class VadAdapter implements IVadListener {
    private Config mConfig;
    private IVad mCurrentVad;
    private IAudioDataCallback mAudioDataCallback;
    private List<AvFrame> mRecordDatas = new ArrayList<>();

    private ByteArrayPool mByteArrayPool;

    public VadAdapter(Config config, IAudioDataCallback audioDataCallback) {
        this.mConfig = config;
        this.mAudioDataCallback = audioDataCallback;
        // The pool's size argument is derived from the rotated camera width and height constants.
        this.mByteArrayPool = new ByteArrayPool(MMRecConstantManager.mMCAMERA_ROTATEDW * MMRecConstantManager.mMCAMERA_ROTATEDH * 3 / 2 * 3);
    }

    public void start() {
        if (mCurrentVad != null) {
            mCurrentVad.reset();
        } else {
            mCurrentVad = new AvadVad(this.mConfig, this);
        }
    }

    public void release() {
        if (mCurrentVad != null) {
            mCurrentVad.release();
        }
        this.mRecordDatas.clear();
    }

    public void stop(int endMode) {
        if (mCurrentVad != null) {
            mCurrentVad.end(endMode);
        }
        // Frames still held for initialisation are discarded here, not fed to the engine.
        this.mRecordDatas.clear();
    }

    /**
     * start() must have run first, since mCurrentVad is used without a null check. Copying the
     * video bytes lets the caller reuse its own array once this returns.
     */
    public synchronized void putRecordData(AvFrame avStruct) {
        byte[] newBuf = mByteArrayPool.getBuf(avStruct.videoBuf.length);
        System.arraycopy(avStruct.videoBuf, 0, newBuf, 0, avStruct.videoBuf.length);
        avStruct.videoBuf = newBuf;

        if (!mCurrentVad.checkInit()) {
            mRecordDatas.add(avStruct);
            //未初始化完成
        } else {
            // Held frames are fed in arrival order before the current one, so the engine sees
            // frames in sequence.
            for (AvFrame d : mRecordDatas) {
                mCurrentVad.feedAvData(d, this.mByteArrayPool);
            }
            mRecordDatas.clear();
            mCurrentVad.feedAvData(avStruct, this.mByteArrayPool);
        }

    }

    @Override
    public void onAVVadResult(List<VadResult> vadResults) {
        mAudioDataCallback.onAVVadResult(vadResults);
    }

    @Override
    public void onAVvadFinish() {
        mAudioDataCallback.onAVvadFinish();
    }

    @Override
    public void onHasFace(boolean hasface) {
        mAudioDataCallback.onHasFace(hasface);
    }

    @Override
    public void onError(int errorCode, String errorInfo) {
        mAudioDataCallback.onError(errorCode, errorInfo);
    }

}
