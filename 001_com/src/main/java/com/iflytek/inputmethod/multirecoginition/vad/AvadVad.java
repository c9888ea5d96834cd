/*
 * Wraps the native AVVad engine as an IVad. It initialises an instance from Config, feeds it
 * paired audio and NV21 video frames, and drains its output into VadResult lists for an
 * IVadListener. feedAvData appends the audio, rotates and appends the image, then
 * loopReadAVvadData reads results until the engine reports none. Sentence begin, continue, end and
 * finish states become listener calls. Feeding and release lock on the instance, and the volatile
 * mStop flag blocks feeding after a last frame, a finish or release until reset clears it. When
 * logger flags allow, input audio with JPEG snapshots, and output audio, are dumped to files.
 */
package com.iflytek.inputmethod.multirecoginition.vad;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.avvad.AVVad;
import com.iflytek.inputmethod.avvad.AVVadResult;
import com.iflytek.inputmethod.avvad.IcvAudio;
import com.iflytek.inputmethod.avvad.IcvImage;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.Config;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.MMRecErrorCode;
import com.iflytek.inputmethod.multirecoginition.Utils.ByteArrayPool;
import com.iflytek.inputmethod.multirecoginition.Utils.ImageUtils;
import com.iflytek.inputmethod.multirecoginition.Utils.RecordUtil;
import com.iflytek.inputmethod.multirecoginition.bean.AvFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AvadVad implements IVad {
    private static final String TAG = "AvadVadWrapper";
    /**
     * Set to the current wall-clock milliseconds at each sentence begin and used as the sid of
     * that sentence's first VadResult.
     */
    private long mCurAvSid = 0;
    /**
     * The same parameter string is used both to create the instance and to reset it.
     */
    private static final String AVAD_PARAM = "dev_type=8,dev_id=1,v_fps=25,vad_mode=3";
    /**
     * Debug recorders: each is created on first write and set back to null once its file is
     * closed, so the next session opens a new file.
     */
    private RecordUtil AVVAD_AUDIOIN;
    private RecordUtil AVVAD_AUDIOOUT;
    private AVVad mAVVad;
    /**
     * True only when both init and instance creation succeeded; a failed reset sets it back to
     * false.
     */
    private volatile boolean mInited;
    /**
     * Counter used in snapshot file names; reset() sets it back to zero.
     */
    private int mJpgCnt = 0;
    private IVadListener mListener;
    /**
     * Records whether a sentence begin was seen since the last reset; a finish without one is
     * reported as a no-data error.
     */
    private boolean mHasBegin;
    private volatile boolean mStop;

    public AvadVad(Config config, IVadListener listener) {
        mAVVad = new AVVad();
        mListener = listener;
        initAvad(config);
    }

    /**
     * Calls the listener from within the constructor, so the listener must be ready to take errors
     * before construction returns.
     */
    private synchronized void initAvad(Config config) {
        mInited = false;
        String version = mAVVad.AVVadGetVersion();
        int ret = mAVVad.AVVadInit(config.getAVAD_RES(), config.getAVAD_CFG());
        // An init failure is reported as STATUS_3 and returns at once, so instance creation is
        // never tried.
        if (ret != 0) {
            if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(TAG, "AVVadInit err ret = " + ret);
            mListener.onError(MMRecErrorCode.ERR_AVAD_STATUS_3, "init avad fail " + ret);
            return;
        }
        ret = mAVVad.AVVadCreateInst(AVAD_PARAM);
        if (ret != 0) {
            if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(TAG, "AVVadCreateInst err ret = " + ret);
        } else {
            mInited = true;
            if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(TAG, "init" + " | " + " version " + version);
        }

        // Reached with mInited still false only when instance creation failed, which is reported
        // as STATUS_2.
        if (!mInited) {
            mListener.onError(MMRecErrorCode.ERR_AVAD_STATUS_2, "create avad falied " + ret);
        }
    }

    @Override
    public boolean checkInit() {
        return mInited;
    }

    @Override
    public synchronized void feedAvData(AvFrame frame, ByteArrayPool byteArrayPool) {
        // Nothing is appended until init succeeds; each such call reports STATUS_1 again.
        if (!mInited) {
            mListener.onError(MMRecErrorCode.ERR_AVAD_STATUS_1, " avad not inited ");
            return;
        }
        if (mStop) {
            if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(MMRecConstantManager.FUNAVAD, " feedAvData stop" + mStop);
            return;
        }
        // The LAST frame itself is still fed; only frames after it are ignored.
        if (frame.mStatus == MMRecConstantManager.FRAME_STATUS_LAST) {
            mStop = true;
        }
        if (AVVadLogger.ismAVAVAD())
            AVVadLogger.d(MMRecConstantManager.FUNAVAD, " feed audio " + frame.audioBuffer.length
                    + " status " + frame.mStatus);
        mAVVad.AVVadAppendAudio(frame.audioBuffer, frame.audioLen, frame.mStatus);
        if (frame.videoBuf.length > 1) {
            // An NV21 frame takes width times height times 3/2 bytes (a full-size Y plane plus
            // half-size interleaved chroma), so a 240x320 frame needs 115200 bytes.
            byte[] rawImage = byteArrayPool.getBuf(MMRecConstantManager.mMCAMERA_ROTATEDW * MMRecConstantManager.mMCAMERA_ROTATEDH * 3 / 2);
            // The height and width are passed in that order, and the rotated image is written into
            // the pooled buffer.
            ImageUtils.YUV420spRotate90Anticlockwise(frame.videoBuf, rawImage, MMRecConstantManager.mMCAMERA_ROTATEDH, MMRecConstantManager.mMCAMERA_ROTATEDW);
            writeAvadInAudio(rawImage, frame, frame.mStatus == MMRecConstantManager.FRAME_STATUS_LAST);
            mAVVad.AVVadAppendImage(rawImage,
                    IcvImage.ICV_PIX_FMT_NV21,
                    MMRecConstantManager.mMCAMERA_ROTATEDW, MMRecConstantManager.mMCAMERA_ROTATEDH, (int) (MMRecConstantManager.mMCAMERA_ROTATEDW * 1.5), frame.mStatus);
            // The pooled rotation buffer is handed back right after the append and the debug dump.
            byteArrayPool.returnBuf(rawImage);
        } else {
            // A video buffer of one byte or less skips rotation and is passed to the engine as it
            // is.
            mAVVad.AVVadAppendImage(frame.videoBuf,
                    IcvImage.ICV_PIX_FMT_NV21,
                    MMRecConstantManager.mMCAMERA_ROTATEDW, MMRecConstantManager.mMCAMERA_ROTATEDH, (int) (MMRecConstantManager.mMCAMERA_ROTATEDW * 1.5), frame.mStatus);
            // With no rotated image there is no writeAvadInAudio call to close the input recorder,
            // so a LAST frame closes it here.
            if (frame.mStatus == MMRecConstantManager.FRAME_STATUS_LAST && AVVAD_AUDIOIN != null) {
                AVVAD_AUDIOIN.endWrite();
                AVVAD_AUDIOIN = null;
            }
        }
        // The frame's video buffer goes back to the pool on both paths, so the caller must not
        // reuse frame.videoBuf after feeding.
        byteArrayPool.returnBuf(frame.videoBuf);
        loopReadAVvadData(frame.mStatus);
    }

    /**
     * Reads results until the engine reports none, sending each BEGIN, CONTINUE or END batch to
     * the listener and looping again; FINISH or an unknown status ends the read.
     */
    private void loopReadAVvadData(int frameStatus) {
        while (true) {
            AVVadResult result = mAVVad.AVVadRead();
            if (result.mStatus == AVVadResult.AVVAD_SENTENCE_NONE) {
                // After a LAST frame has been drained, a single data-less LAST result and a finish
                // are sent, and further feeding stops.
                if (frameStatus == MMRecConstantManager.FRAME_STATUS_LAST) {
                    if (mListener != null) {
                        sendAVEndData(null, null);
                        mListener.onAVvadFinish();
                    }
                    mStop = true;
                }
                break;
            }
            if (AVVadLogger.ismAVAVAD())
                AVVadLogger.d(MMRecConstantManager.FUNAVAD, " loopReadAVvadData audio " + (result.mAudios != null ? result.mAudios.length : 0) + " video " + (result.mImages != null ? result.mImages.length : 0) + " status " + result.mStatus);
            switch (result.mStatus) {
                case AVVadResult.AVVAD_SENTENCE_NONE:
                    continue;
                case AVVadResult.AVVAD_SENTENCE_BEGIN:
                    mHasBegin = true;
                    // A new sid is taken from the clock for each sentence, so two sentences begun
                    // in the same millisecond would share a sid.
                    mCurAvSid = System.currentTimeMillis();
                    if (mListener != null) {
                        sendAVStartData(mCurAvSid, result.mAudios, result.mImages);
                    }
                    break;
                case AVVadResult.AVVAD_SENTENCE_CONTINUE:
                    if (mListener != null) {
                        sendAVContinueData(result.mAudios, result.mImages);
                    }
                    break;
                case AVVadResult.AVVAD_SENTENCE_END:
                    if (mListener != null) {
                        sendAVEndData(result.mAudios, result.mImages);
                    }
                    break;
                case AVVadResult.AVVAD_SENTENCE_FINISH: {
                    // Remaining audio is sent as an end batch only when there is some; the finish
                    // or error that follows is reported in either case.
                    if (result.mAudios != null && result.mAudios.length > 0) {
                        if (mListener != null) {
                            sendAVEndData(result.mAudios, result.mImages);
                        }
                    }
                    if (mListener != null) {
                        if (!mHasBegin) {
                            mListener.onError(MMRecErrorCode.ERR_AVAD_NO_DATA_ERR, "no invalid pcm data");
                        } else {
                            mListener.onAVvadFinish();
                        }
                    }
                    // Closes the output dump at finish, passing null as the final data.
                    writeAvadOut(null, true);
                    mStop = true;
                }
                return;
                // Any other status ends the read loop without changing mStop.
                default:
                    return;
            }
        }
    }

    /**
     * Sends nothing unless both arrays are non-null. Results pair audio and image by index, and an
     * audio without a matching image leaves mImageData unset. For example, 3 audios and 2 images
     * give FIRST (with the sid), CONTINUE, CONTINUE, and the third result has no image.
     */
    private void sendAVStartData(long sid, IcvAudio[] audios, IcvImage[] images) {
        if (audios != null && images != null) {
            List<VadResult> vadResults = new ArrayList<>();
            for (int i = 0; i < audios.length; i++) {
                VadResult vadResult = new VadResult();
                if (i == 0) {
                    vadResult.mSid = sid;
                    vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_FIRST;
                } else {
                    vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_CONTINUE;
                }
                vadResult.mAudioData = audios[i].mData;
                writeAvadOut(vadResult.mAudioData, false);
                if (images.length > i) {
                    vadResult.mImageData = images[i].data;
                }
                vadResults.add(vadResult);
            }
            if (!vadResults.isEmpty()) {
                if (mListener != null) {
                    mListener.onAVVadResult(vadResults);
                }
            }
        }
    }

    /**
     * Does nothing unless the output-dump flag is on; when end is true the file is closed after
     * this write.
     */
    private void writeAvadOut(byte[] audiodata, boolean end) {
        if (!AVVadLogger.ismDeAvadOutPcm()) {
            return;
        }
        if (AVVAD_AUDIOOUT == null) {
            AVVAD_AUDIOOUT = new RecordUtil("avad_out" + System.currentTimeMillis());
            AVVAD_AUDIOOUT.init(true);
        }
        AVVAD_AUDIOOUT.writeTofile(audiodata);
        if (end) {
            AVVAD_AUDIOOUT.endWrite();
            AVVAD_AUDIOOUT = null;
        }
    }

    /**
     * Does nothing unless the input-dump flag is on. Each call appends the frame's audio and saves
     * the image as a quality-70 JPEG, 240 wide and 320 high, named from the counter and frame
     * status; a count of 2 with status s gives "2_s.jpg".
     */
    private void writeAvadInAudio(byte[] image, AvFrame frame, boolean end) {
        if (!AVVadLogger.ismDeAvadINPcm()) {
            return;
        }
        if (AVVAD_AUDIOIN == null) {
            AVVAD_AUDIOIN = new RecordUtil("avad_in" + System.currentTimeMillis());
            AVVAD_AUDIOIN.init(true);
        }
        AVVAD_AUDIOIN.writeTofile(frame.audioBuffer);
        File file = new File(MMRecConstantManager.H264PATH, "" + mJpgCnt + "_" + frame.mStatus + ".jpg");
        // An existing file is left untouched, and the counter then does not advance.
        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists())
                    FileUtils.createNewFileDir(file.getParentFile().getAbsolutePath());
                file.createNewFile();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    YuvImage yuvImg = new YuvImage(image, ImageFormat.NV21, 240, 320, null);
                    yuvImg.compressToJpeg(new Rect(0, 0, yuvImg.getWidth(), yuvImg.getHeight()), 70, out);
                }
            } catch (Throwable t) {
                // A failure while saving a snapshot is only printed and does not stop the feed.
                t.printStackTrace();
            }
            mJpgCnt++;
        }
        // With end set, the input recorder is closed and cleared, so feedAvData's own LAST-frame
        // close finds it already null.
        if (end) {
            if (AVVadLogger.ismAVAVAD())
                AVVadLogger.d(MMRecConstantManager.FUNAVAD, " AVVAD_AUDIOIN = null ");
            AVVAD_AUDIOIN.endWrite();
            AVVAD_AUDIOIN = null;
        }
    }

    /**
     * Like the start batch, but every result is CONTINUE and none carries a sid.
     */
    private void sendAVContinueData(IcvAudio[] audios, IcvImage[] images) {
        if (audios != null && images != null) {
            List<VadResult> vadResults = new ArrayList<>();
            for (int i = 0; i < audios.length; i++) {
                VadResult vadResult = new VadResult();
                vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_CONTINUE;
                vadResult.mAudioData = audios[i].mData;
                writeAvadOut(vadResult.mAudioData, false);
                if (images.length > i) {
                    vadResult.mImageData = images[i].data;
                }
                vadResults.add(vadResult);
            }
            if (!vadResults.isEmpty()) {
                if (mListener != null) {
                    mListener.onAVVadResult(vadResults);
                }
            }
        }
    }

    /**
     * Marks the last result of the batch LAST; 2 audios give CONTINUE, LAST. An empty audio array
     * sends nothing. If either array is null, one LAST result without data is sent instead.
     */
    private void sendAVEndData(IcvAudio[] audios, IcvImage[] images) {
        if (audios != null && images != null) {
            List<VadResult> vadResults = new ArrayList<>();
            for (int i = 0; i < audios.length; i++) {
                VadResult vadResult = new VadResult();
                vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_CONTINUE;
                vadResult.mAudioData = audios[i].mData;
                writeAvadOut(vadResult.mAudioData, false);
                if (images.length > i) {
                    vadResult.mImageData = images[i].data;
                }
                vadResults.add(vadResult);
            }
            if (!vadResults.isEmpty()) {
                vadResults.get(vadResults.size() - 1).mStatus = MMRecConstantManager.FRAME_STATUS_LAST;
                if (mListener != null) {
                    mListener.onAVVadResult(vadResults);
                }
            }
        } else {
            List<VadResult> vadResults = new ArrayList<>();
            VadResult vadResult = new VadResult();
            vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_LAST;
            vadResults.add(vadResult);
            if (mListener != null) {
                mListener.onAVVadResult(vadResults);
            }
        }
    }

    private void sendFinisgAvData() {
        List<VadResult> vadResults = new ArrayList<>();
        VadResult vadResult = new VadResult();
        vadResult.mStatus = MMRecConstantManager.FRAME_STATUS_LAST;
        vadResults.add(vadResult);
        if (mListener != null) {
            mListener.onAVVadResult(vadResults);
        }
    }

    @Override
    public void release() {
        // mStop is set before taking the lock, so feeding stops once a feed in progress, which
        // holds the lock, has returned.
        mStop = true;
        // Uninitialising under the lock keeps it from running while a feed is inside the engine.
        synchronized (this) {
            mAVVad.AVVadUnInit();
        }
    }

    /**
     * Only logs the mode; stopping comes from a LAST frame, a FINISH result or release.
     */
    @Override
    public void end(int endMode) {
        if (AVVadLogger.ismAVAVAD())
            AVVadLogger.d(MMRecConstantManager.FUNAVAD, " avad abort " + endMode);
    }

    /**
     * Clears the per-session state and resets the engine with the same parameters; after a failure
     * mInited is false, so later feeds report STATUS_1 until the object is recreated.
     */
    @Override
    public void reset() {
        mJpgCnt = 0;
        mHasBegin = false;
        mStop = false;
        int ret = mAVVad.AVVadReset(AVAD_PARAM);
        if (AVVadLogger.ismAVAVAD())
            AVVadLogger.d(AvadVad.TAG, "AVVadCreateInst reset ret = " + ret);
        if (ret != 0) {
            mInited = false;
            mListener.onError(MMRecErrorCode.ERR_AVAD_STATUS_4, " avad reset failed ");
        }
    }
}
