/*
 * Turns VAD result batches into per-sentence cloud sessions and delivers their results on the main
 * thread. putAVVadResult queues a batch to a private HandlerThread. There a FIRST result opens a
 * PushAvadVideoAndAudioFlowManager for its sid, handed the main-thread handler, and CONTINUE and
 * LAST results go to that open session. The main-thread handler maps messages to
 * RecongnizeCallback calls, holding a PGS_A result back while a session with a smaller sid is
 * still queued. Both threads share mSocketList and mSocketQueue under the instance lock. endData
 * fixes how many final results end the input; clearSession closes everything.
 */
package com.iflytek.inputmethod.multirecoginition.msc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.aix.PushAvadVideoAndAudioFlowManager;
import com.iflytek.inputmethod.multirecoginition.vad.VadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MultiMscRecongnizer {
    /**
     * The dispatch handler ignores msg.what, so the 0 that putAVVadResult sets has no effect on
     * routing.
     */
    public static final int AUDIO_TEXT = 0;
    public static final int MULTI_TEXT = 1;

    /**
     * Posted by clearSession so that cloudSentenceCnt is reset on the main thread, in order with
     * result messages.
     */
    public static final int MULTI_CLEAR = 1102;
    public static final int MUTIL_CONNECTTING = 1002;//mutil_recoginizer_connecting 正在建立多模识别连接
    public static final int RECOGINITION_CONNECTTING = 1001;//识别会话开始
    public static final int RECOGINITION_ENDED = 1005;//识别会话结束
    public static final int MUTIL_ENDED = 1006;//mutil_recoginizer_ended 识别成功
    public static final int MUTIL_FAIL = 1101;//mutil_recoginizer_failed  多模识别失败
    public static final int MULTI_GIVE_END = 1103;//人脸截止，本地也给音频识别给插一个end

    private static final String TAG = "avvadProcessThread";
    private Handler mAvDispatchHandler;
    Handler mUiHandler;
    /**
     * 结果是否接收结束
     */
    private volatile boolean mReveiveOver;
    // 等待前序会话结果时的最大重试次数
    private static final int RESULT_WAIT_MAX = 1;

    /**
     * Sessions by sid whose results may still arrive. An entry leaves when a PGS_A result for its
     * sid passes the ordering check, or when a newer session stops waiting for it.
     */
    HashMap<Long, PushAvadVideoAndAudioFlowManager> mSocketQueue = new HashMap<>();
    PushAvadVideoAndAudioFlowManager mCurAVSocket;
    /**
     * Every session opened since the last clearSession, kept for closing and for counting sessions
     * in endData.
     */
    List<PushAvadVideoAndAudioFlowManager> mSocketList = new ArrayList<>();
    /**
     * Retry count per waiting sid, used to bound how long a result waits for older sessions.
     */
    HashMap<Long, Long> mSessionCircle = new HashMap<Long, Long>();
    /**
     * Number of PGS_A results with end status delivered. mSubSentenceCnt is the expected total set
     * by endData, and 0 while it is still unknown.
     */
    int cloudSentenceCnt = 0;
    int mSubSentenceCnt;

    RecongnizeCallback mCallBack;
    private HandlerThread mAVDispatchThread;

    public MultiMscRecongnizer(final RecongnizeCallback callback) {
        this.mCallBack = callback;
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MUTIL_CONNECTTING:
                        mCallBack.onSessionOpen();
                        break;
                    case MUTIL_FAIL:
                        // A failure closes all sessions before the error is reported.
                        clearSession();
                        mCallBack.onError(msg.arg1, (String) msg.obj);
                        break;
                    case RECOGINITION_ENDED:
                        mCallBack.onRecongEnd();
                        break;
                    case MULTI_CLEAR:
                        cloudSentenceCnt = 0;
                        break;
                    case MULTI_GIVE_END:
                        // Reports an empty final result with sid 0 and status 3, meaning all
                        // sub-sentences are done.
                        mCallBack.onCloudResult("", 0L, "", 3);
                        break;
                    case MULTI_TEXT:
                        String srec = msg.getData().getString(MMRecConstantManager.SREC);
                        String mmrec = msg.getData().getString(MMRecConstantManager.MMREC);

                        int status = msg.getData().getInt(MMRecConstantManager.STATUS);
                        long clientSid = msg.getData().getLong(MMRecConstantManager.SID);

                        // Only PGS_A results are ordered and counted; others go straight to the
                        // callback with their own status.
                        if (MMRecConstantManager.PGS_A.equals(srec)) {
                            synchronized (MultiMscRecongnizer.this) {
                                Iterator<Long> itr = mSocketQueue.keySet().iterator();
                                while (itr.hasNext()) {
                                    Long socketSid = itr.next();

                                    // An older session here is one with a smaller sid that is
                                    // still in the queue.
                                    if (socketSid < clientSid) {

                                        // With RESULT_WAIT_MAX of 1 the count goes null to 0, 0 to
                                        // 1 and 1 to 2, each time re-posting after 50 ms. At 2 the
                                        // older entry is dropped, so a result waits at most three
                                        // delays. The count is kept per waiting sid, so further
                                        // older entries are then dropped in the same pass.
                                        Long circle = mSessionCircle.get(clientSid);

                                        if (circle == null) {
                                            mSessionCircle.put(clientSid, 0L);
                                        } else {
                                            // The counter starts at 0 and allows retries up to
                                            // RESULT_WAIT_MAX+1 delays, 50 ms each. After that the
                                            // older session is no longer waited for.
                                            if (circle > RESULT_WAIT_MAX) {
                                                // Drops only the older queue entry; its session
                                                // stays in mSocketList and is still closed by
                                                // clearSession.
                                                itr.remove();
                                                continue;
                                            } else {
                                                mSessionCircle.put(clientSid, circle + 1);
                                            }
                                        }

                                        //延迟50ms 再去判断下 retryCount 比较小2次
                                        Message delayMsg = new Message();
                                        // The looper recycles msg after handleMessage returns, so
                                        // its what, args, obj and data are copied into a new
                                        // message.
                                        delayMsg.copyFrom(msg);
                                        sendMessageDelayed(delayMsg, 50);
                                        // The callback is skipped; the result is delivered on a
                                        // later pass.
                                        return;
                                    }
                                }
                                //当遍历完没有中断的话 说明所有结果已经回调完了
                                mSocketQueue.remove(clientSid);
                            }

                            if (status == MMRecConstantManager.RESULT_STATUS_END) {
                                ++cloudSentenceCnt;
                            }
                            //当最后一段已经发送 并且最后一段的识别也已经接结束
                            if (cloudSentenceCnt == mSubSentenceCnt && mSubSentenceCnt != 0) {
                                status = 3;
                            }
                        }
                        mCallBack.onCloudResult(srec, clientSid, mmrec, status);
                        break;
                }
            }
        };
        // A dedicated thread processes VAD batches one at a time, in the order they were queued.
        mAVDispatchThread = new HandlerThread(TAG);
        mAVDispatchThread.start();
        mAvDispatchHandler = new Handler(mAVDispatchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is the list handed to putAVVadResult; empty or null batches are ignored.
                List<VadResult> results = (List<VadResult>) msg.obj;
                if (results != null && results.size() > 0) {
                    for (VadResult result : results) {
                        switch (result.mStatus) {
                            case MMRecConstantManager.FRAME_STATUS_FIRST:
                                // A new FIRST replaces any unfinished current session without
                                // closing it; that session stays in mSocketList.
                                mCurAVSocket = new PushAvadVideoAndAudioFlowManager(result.mSid, mUiHandler);
                                synchronized (MultiMscRecongnizer.this) {
                                    mSocketList.add(mCurAVSocket);
                                    mSocketQueue.put(result.mSid, mCurAVSocket);
                                }
                                mCurAVSocket.putVadData(result);
                                break;
                            case MMRecConstantManager.FRAME_STATUS_CONTINUE:
                                // CONTINUE and LAST results arriving with no open session are
                                // dropped.
                                if (mCurAVSocket != null) {
                                    mCurAVSocket.putVadData(result);
                                }
                                break;
                            case MMRecConstantManager.FRAME_STATUS_LAST:
                                if (mCurAVSocket != null) {
                                    mCurAVSocket.putVadData(result);
                                    // Detaching after LAST makes later CONTINUE results wait for
                                    // the next FIRST.
                                    mCurAVSocket = null;
                                }
                                break;
                        }
                    }
                }

            }
        };
    }

    /**
     * MULTI_CLEAR is queued, then every pending MULTI_TEXT is removed, including delayed re-posts,
     * so no stale result follows the reset. Sessions are closed and both collections emptied under
     * the lock. Last, unprocessed VAD batches are dropped.
     */
    public void clearSession() {
        mUiHandler.sendEmptyMessage(MULTI_CLEAR);
        mUiHandler.removeMessages(MULTI_TEXT);
        synchronized (MultiMscRecongnizer.this) {
            mReveiveOver = false;
            mSubSentenceCnt = 0;
            if (mSocketList != null) {
                for (PushAvadVideoAndAudioFlowManager socket : mSocketList) {
                    socket.closeConnect("clearSession");
                }
                mSocketList.clear();
            }
            if (mSocketQueue != null) {
                mSocketQueue.clear();
            }
        }
        mAvDispatchHandler.removeCallbacksAndMessages(null);

    }

    public void endData() {
        // Example: with 3 sessions open and 3 end results already delivered, MULTI_GIVE_END is
        // posted at once. Otherwise the session count becomes the expected total, and the last end
        // result raises its status to 3.
        if (cloudSentenceCnt == 0 || cloudSentenceCnt != mSocketList.size()) {
            synchronized (MultiMscRecongnizer.this) {
                mSubSentenceCnt = mSocketList.size();
            }
        }else {
            mUiHandler.sendEmptyMessage(MULTI_GIVE_END);
        }

    }

    /**
     * Ends the dispatch thread once the input that owns this recognizer is released.
     */
    public void release() {
        // Unprocessed VAD batches still queued on the dispatch thread are discarded when its
        // looper quits.
        mAVDispatchThread.quit();
    }

    /**
     * Returns at once and the batch is handled later on the dispatch thread. The list is passed by
     * reference, so the caller must not change it afterwards.
     */
    public void putAVVadResult(List<VadResult> results) {
        Message m = Message.obtain();
        m.what = 0;
        m.obj = results;
        mAvDispatchHandler.sendMessage(m);
    }

}
