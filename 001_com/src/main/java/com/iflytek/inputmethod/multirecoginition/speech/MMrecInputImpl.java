/*
 * Bridges a caller that supplies paired audio and video frames to a VadAdapter and a
 * MultiMscRecongnizer. The VAD and recognizer work runs on a background handler thread, and
 * results are delivered on the main thread. The public calls only post messages to mAsynHandler,
 * whose single looper runs them in posting order. VAD output comes back through IAudioDataCallback
 * and is handed to the recognizer. Recognizer results and errors come back through
 * RecongnizeCallback and are posted to mUiHandler, which calls the listener. The volatile flags
 * mStop and mPutEnd gate new frames across threads, and mAudioStatus tags each frame as first,
 * continuing or last.
 */
package com.iflytek.inputmethod.multirecoginition.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.util.Pair;

import com.iflytek.common.util.system.NetworkUtils;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.Config;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.MMRecErrorCode;
import com.iflytek.inputmethod.multirecoginition.audio.IAudioDataCallback;
import com.iflytek.inputmethod.multirecoginition.audio.VadAdapter;
import com.iflytek.inputmethod.multirecoginition.bean.AvFrame;
import com.iflytek.inputmethod.multirecoginition.msc.MMrecInputListenner;
import com.iflytek.inputmethod.multirecoginition.msc.MultiMscRecongnizer;
import com.iflytek.inputmethod.multirecoginition.msc.RecongnizeCallback;
import com.iflytek.inputmethod.multirecoginition.vad.VadResult;
import com.iflytek.sdk.thread.handler.AsyncHandler;

import java.util.List;

public class MMrecInputImpl implements IAudioDataCallback, RecongnizeCallback {


    /**
     * Codes for the background handler; the main-thread codes below reuse the values 0 to 2, but
     * each set goes to a different handler, so they never meet.
     */
    private static final int MSG_ASYN_MMREC_START = 0;
    private static final int MSG_ASYN_MMREC_STOP = 1;
    private static final int MSG_ASYN_MMREC_ABORT = 2;
    private static final int MSG_ASYN_MMREC_RELEASE = 3;
    private static final int MSG_ASYN_MMREC_AUDIO_FEED = 4;
    private static final int MSG_MAIN_MMREC_RESULT = 0;
    private static final int MSG_MAIN_MMREC_ERR = 1;
    private static final int MSG_MAIN_NOTIFY_SPEECH_END = 2;
    private Context mContext;

    public static final String NET_ENGINE_THREAD = "net_engine";

    private static final String THREAD_NAME = "raw_data_thread";
    MultiMscRecongnizer mMscRecongnizer;
    VadAdapter mVadAdapter;
    /**
     * Set by a failed network check or a recognizer error, and cleared only by a start that passes
     * the check; while true, frames, end frames and VAD callbacks are ignored.
     */
    private volatile boolean mStop;
    /**
     * Lets audioEnd post its end frame at most once per session; startSpeechRecongnize clears it.
     */
    private volatile boolean mPutEnd;
    /**
     * Starts as FIRST, becomes CONTINUE after the first frame is posted, and is set to LAST by
     * stopSpeechRecongnize; audioEnd tags its end frame with whatever value it holds then.
     */
    private volatile int mAudioStatus = MMRecConstantManager.FRAME_STATUS_FIRST;

    MMrecInputListenner mListenner;
    /**
     * Every VAD and recognizer call runs on this handler's own thread, so the calls never overlap
     * and run in the order their messages were posted.
     */
    @SuppressLint("HandlerLeak")
    private Handler mAsynHandler = new AsyncHandler(THREAD_NAME) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ASYN_MMREC_START:
                    // Drops any previous recognizer session before the VAD starts producing
                    // results for the new one.
                    mMscRecongnizer.clearSession();
                    mVadAdapter.start();
                    break;
                case MSG_ASYN_MMREC_AUDIO_FEED:
                    AvFrame frame = (AvFrame) msg.obj;
                    // an audio length of 2 marks the end frame built in audioEnd
                    if (frame.audioLen == 2) {
                        mMscRecongnizer.endData();
                    }
                    mVadAdapter.putRecordData(frame);
                    break;
                case MSG_ASYN_MMREC_STOP:
                    // arg1 is the end mode handed to the VAD: 1 from stopSpeechRecongnize and 2
                    // from onAVvadFinish; abort and release pass 0 directly.
                    mVadAdapter.stop(msg.arg1);
                    break;
                case MSG_ASYN_MMREC_RELEASE:
                    mVadAdapter.stop(0);
                    mVadAdapter.release();
                    mMscRecongnizer.clearSession();
                    mMscRecongnizer.release();
                    // Discards frames still queued, then quits the looper, so this object cannot
                    // process anything after release.
                    removeCallbacksAndMessages(null);
                    getLooper().quit();
                    break;
                case MSG_ASYN_MMREC_ABORT:
                    mVadAdapter.stop(0);
                    mMscRecongnizer.clearSession();
                    // Unlike release, the looper keeps running, so a later start can reuse the
                    // same thread.
                    removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the main looper; it calls mListenner without a null check, so setListener must come
     * before any result, error or finish is posted.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MAIN_MMREC_RESULT:
                    // The Pair was built as (mmrec, srec), so second is the srec kind and first is
                    // the text.
                    mListenner.onCloudResult(((Pair<String, String>) msg.obj).second, ((Pair<String, String>) msg.obj).first, msg.arg1);
                    break;
                case MSG_MAIN_MMREC_ERR:
                    mListenner.onError(msg.arg1, (String) msg.obj);
                    break;
                case MSG_MAIN_NOTIFY_SPEECH_END:
                    mListenner.onAvadFinish();
                default:
                    break;
            }
        }
    };


    /**
     * The Context is used only for the network check. A null config throws at once, and both the
     * recognizer and the VAD adapter report back to this object.
     */
    public MMrecInputImpl(Context context, Config config) {
        if (config == null) {
            throw new RuntimeException("must do config");
        }
        mContext = context;
        mMscRecongnizer = new MultiMscRecongnizer(this);
        mVadAdapter = new VadAdapter(config, this);
    }

    @MainThread

    public void abortSpeechRecongize() {
        if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(MMRecConstantManager.FUNAVAD, " abortSpeechRecongize");
        // Messages posted after this one but still queued when it runs are removed by the abort
        // itself.
        mAsynHandler.sendEmptyMessage(MSG_ASYN_MMREC_ABORT);
    }

    public void release() {
        // Goes to the back of the queue, so frames already posted are processed before teardown.
        mAsynHandler.sendEmptyMessage(MSG_ASYN_MMREC_RELEASE);
    }

    @MainThread

    public void startSpeechRecongnize() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // Reports the network error on the main thread. mStop then rejects frames until a start
            // succeeds.
            mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_MAIN_MMREC_ERR, MMRecErrorCode.ERR_NETWORK_INVALID, -1, "net work invalid "));
            mStop = true;
            return;
        }
        // Removes frames left in the queue from an earlier session so they are not fed into the
        // new one.
        mAsynHandler.removeMessages(MSG_ASYN_MMREC_AUDIO_FEED);
        mStop = false;
        mPutEnd = false;
        if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(MMRecConstantManager.FUNAVAD, " startSpeechRecongnize");
        // Reset before the start message is posted, so the next frame that putRecordData accepts
        // is tagged FIRST.
        mAudioStatus = MMRecConstantManager.FRAME_STATUS_FIRST;
        mAsynHandler.sendEmptyMessage(MSG_ASYN_MMREC_START);
    }

    /**
     * The data argument is not used. The end frame is a two-byte zero audio buffer with a one-byte
     * video buffer, and its length of 2 makes the background handler call endData. The mPutEnd
     * check makes repeated calls, including the one from onAVvadFinish, post nothing more.
     */
    public void audioEnd(byte[] data) {
        if (mStop) {
            return;
        }
        if (mPutEnd) {
            return;
        }
        mPutEnd = true;
        if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(MMRecConstantManager.FUNAVAD, " audioEnd ");
        AvFrame frame = new AvFrame(new byte[]{0, 0}, 2, new byte[]{0}, mAudioStatus);
        mAsynHandler.sendMessage(mAsynHandler.obtainMessage(MSG_ASYN_MMREC_AUDIO_FEED, frame));
    }

    @MainThread

    public void stopSpeechRecongnize() {
        if (AVVadLogger.ismAVAVAD()) AVVadLogger.d(MMRecConstantManager.FUNAVAD, " stopSpeechRecongnize ");
        // Set before the stop is posted, so any frame or end frame posted afterwards is tagged
        // LAST.
        mAudioStatus = MMRecConstantManager.FRAME_STATUS_LAST;
        mAsynHandler.sendMessage(mAsynHandler.obtainMessage(MSG_ASYN_MMREC_STOP, 1, -1));
    }

    public void setListener(MMrecInputListenner listenner) {
        mListenner = listenner;
    }

    /**
     * Frames are dropped after an error or network failure, after the end frame, or when videodata
     * is null even if audio is present. For example, after a start the first accepted frame is
     * tagged FIRST and the second CONTINUE.
     */
    public void putRecordData(byte[] audiodata, int audioLen, byte[] videodata) {
        if (mStop) {
            return;
        }
        if (mPutEnd) {
            return;
        }
        if (videodata == null) {
            return;
        }
        AvFrame frame = new AvFrame(audiodata, audioLen, videodata, mAudioStatus);
        mAsynHandler.sendMessage(mAsynHandler.obtainMessage(MSG_ASYN_MMREC_AUDIO_FEED, frame));
        // frames after the first one are marked as continuation
        if (mAudioStatus == MMRecConstantManager.FRAME_STATUS_FIRST) {
            mAudioStatus = MMRecConstantManager.FRAME_STATUS_CONTINUE;
        }
    }

    @Override
    public void onSessionOpen() {
        if (AVVadLogger.ismDesocket()) AVVadLogger.d(MMRecConstantManager.FUNSTART, " onSessionOpen");
    }

    @Override
    public void onHasFace(boolean hasFace) {

    }

    @Override
    public void onAVVadResult(List<VadResult> vadResults) {
        if (mStop) {
            return;
        }
        mMscRecongnizer.putAVVadResult(vadResults);
    }

    @Override
    public void onAVvadFinish() {
        if (mStop) {
            return;
        }
        mUiHandler.sendEmptyMessage(MSG_MAIN_NOTIFY_SPEECH_END);
        mAsynHandler.sendMessage(mAsynHandler.obtainMessage(MSG_ASYN_MMREC_STOP, 2, -1));
        audioEnd(null);
    }

    @Override
    public void onSessionEnd() {
        if (AVVadLogger.ismDesocket()) AVVadLogger.d(MMRecConstantManager.FUNSTART, " onSessionEnd");
    }

    @Override
    public void onCloudResult(String srec, long sid, String mmrec, int status) {
        // The status travels in arg1; the pair is built as (mmrec, srec) to match the unpacking in
        // mUiHandler.
        mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_MAIN_MMREC_RESULT, status, -1, new Pair<>(mmrec, srec)));
    }

    @Override
    public void onRecongEnd() {

    }

    @Override
    public void onError(int error, String describe) {
        // mStop is raised first so frames and VAD callbacks on other threads are rejected at once.
        // The error then goes to the main thread, and the abort is queued on the background
        // thread.
        mStop = true;
        mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_MAIN_MMREC_ERR, error, -1, describe));
        mAsynHandler.sendEmptyMessage(MSG_ASYN_MMREC_ABORT);
    }
}
