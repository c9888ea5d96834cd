/*
 * Encodes one session's raw camera frames to H.264 with the platform MediaCodec encoder and hands
 * each encoded frame back through VideoEncodeCallback. A caller builds the encoder, calls
 * StartEncoderThread, then feeds frames with encoderFrame. A worker thread takes each frame,
 * converts it, scales it to a square of side MMRecConstantManager.getH264WH(), and drains the
 * codec's output. Encoded frames are posted to a HandlerThread, which counts them and flags the
 * last one; that also ends the worker loop. Two shared queues carry each frame: one holds its
 * bytes until encoding, the other its AvData until the matching output takes its timestamp.
 */
package com.iflytek.inputmethod.multirecoginition.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.avvad.AVVad;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.Utils.ByteArrayPool;
import com.iflytek.inputmethod.multirecoginition.Utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 编码H264 硬件编码器
 */
public class VideoEncoder {
    private static final String TAG = "MeidaCodec";
    /**
     * Microseconds to wait for each further output buffer after the first one of a drain, so 12
     * ms.
     */
    private int TIMEOUT_USEC = 12000;
    VideoEncodeCallback encodeCallback;
    private final HandlerThread mVideoDispatchThread;
    private final Handler mVideoDispatchHandler;
    private AVVad mNv21Resizer;
    private MediaCodec mMediaCodec;
    private BufferedOutputStream mH264OutputStream;
    /**
     * 16进制 264关键帧信息
     */
    public byte[] mConfigbyte;
    /**
     * 视频宽
     */
    private int mWidth;
    /**
     * 视频高
     */
    private int mHeight;
    /**
     * 帧率
     */
    private int mFramerate;
    /**
     * Input number of the frame marked last; the large start value keeps sendViewData from
     * flagging any frame before encoderFrame sees isLast, and stopThread puts it back.
     */
    private long mTotalCount = 100000000;

    /**
     * Frames accepted by encoderFrame, and below, encoded frames counted by sendViewData;
     * stopThread sets both back to zero.
     */
    private long mInputCount = 0;
    private long mOutputCount = 0;

    /**
     * Capacity of both frame queues; encoderFrame drops one frame when YUVQueue reaches it.
     */
    private static int MAX_FRAME = 100;
    /**
     * 线程正在运行
     */
    public volatile boolean isRuning = false;

    /**
     * 待编码的图片byte
     */
    public ArrayBlockingQueue<byte[]> YUVQueueByte = new ArrayBlockingQueue<>(MAX_FRAME);
    /**
     * Keeps every queued AvData, including frames whose bytes doRealWork already took, until an
     * encoded output polls its timestamp; so its size minus YUVQueueByte's size counts the frames
     * inside the codec.
     */
    public ArrayBlockingQueue<AvData> YUVQueue = new ArrayBlockingQueue<>(MAX_FRAME);
    private final long mSessionId;
    private final ByteArrayPool mByteArrayPool;

    /**
     * The dispatch thread is started before the codec so sendViewData has a looper. The encoder is
     * a getH264WH() square at 25 fps, with a key frame each second and a bitrate of side×side×5;
     * side 480 gives 1,152,000 bit/s. The camera width and height are used only for conversion and
     * scaling.
     */
    @SuppressLint("NewApi")
    public VideoEncoder(long sessionId, int width, int height, int framerate, int bitrate, VideoEncodeCallback callback) {
        mVideoDispatchThread = new HandlerThread("avvadProcessThread" + sessionId);
        mVideoDispatchThread.start();
        mVideoDispatchHandler = new Handler(mVideoDispatchThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AvData data = (AvData) msg.obj;
                sendViewData(data);
            }
        };
        mNv21Resizer = new AVVad();
        mSessionId = sessionId;
        mWidth = width;
        mHeight = height;
        mFramerate = framerate;
        encodeCallback = callback;
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MMRecConstantManager.getH264WH(), MMRecConstantManager.getH264WH());
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            );
            // 设置码率
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, MMRecConstantManager.getH264WH() * MMRecConstantManager.getH264WH() * 5);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

            mMediaCodec.configure(mediaFormat,  // 对应的编码的帧的 width, height
                    null,    // 用于配置 Surface,通常用于解码(需要进行渲染)时使用的,直接用于编码的编码器无需传递 null 即可
                    null,    // 用于配置 MediaCrypto
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Throwable e) {
            // On any failure the side stored in MMRecConstantManager is doubled, e.g. 240 becomes
            // 480, so later reads, including the scaling in doRealWork, use the new size; the same
            // format is then built again.
            MMRecConstantManager.setH264WH(MMRecConstantManager.getH264WH() * 2);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MMRecConstantManager.getH264WH(), MMRecConstantManager.getH264WH());
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            );
            // 设置码率
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, MMRecConstantManager.getH264WH() * MMRecConstantManager.getH264WH() * 5);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            // If creation fails here the dispatch thread ends and the failure is thrown from the
            // constructor.
            try {
                mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (IOException e1) {
                mVideoDispatchThread.quit();
                throw new IllegalStateException("no H.264 encoder", e1);
            }

            mMediaCodec.configure(mediaFormat,  // 对应的编码的帧的 width, height
                    null,    // 用于配置 Surface,通常用于解码(需要进行渲染)时使用的,直接用于编码的编码器无需传递 null 即可
                    null,    // 用于配置 MediaCrypto
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        if (AVVadLogger.isDebugLogging()) {
            AVVadLogger.i(MMRecConstantManager.FUNSTART, "now camera conf size " + MMRecConstantManager.getH264WH());
        }
        // The codec is started here, so input buffers can be dequeued as soon as the worker thread
        // runs.
        mMediaCodec.start();
        // The pool's argument is the byte size of five camera frames, e.g. 640×480 gives
        // 2,304,000.
        mByteArrayPool = new ByteArrayPool(mWidth * mHeight * 3 / 2 * 5);
    }


    /**
     * 开始编码 在camera线程
     */
    public void encoderFrame(AvData datas, boolean isLast, long sessionId, int status) {
        // Drop the oldest frame not yet taken for encoding, with its own timestamp: the timestamps
        // ahead of it belong to frames being encoded.
        if (YUVQueue.size() >= MAX_FRAME) {
            // Frames already handed to the codec keep their AvData but not their bytes, so this
            // counts how many lead the queue. With sizes 100 and 97 it gives 3: next() runs four
            // times and remove() drops the fourth entry, the same frame that YUVQueueByte.poll()
            // drops from its head.
            int encoding = YUVQueue.size() - YUVQueueByte.size();
            Iterator<AvData> timestamps = YUVQueue.iterator();
            for (int i = 0; i <= encoding && timestamps.hasNext(); i++) {
                timestamps.next();
            }
            timestamps.remove();
            YUVQueueByte.poll();
        }
        // Counting every accepted frame, and fixing mTotalCount at the last one, lets sendViewData
        // mark the output whose count matches; a last frame arriving as the 50th sets mTotalCount
        // to 50.
        mInputCount++;
        if (isLast) {
            mTotalCount = mInputCount;
        }
        // The AvData is added before its bytes, keeping YUVQueue at least as long as YUVQueueByte;
        // the drop step above and the worker's output timestamps rely on that.
        YUVQueue.add(datas);
        YUVQueueByte.add(datas.buffer);
    }

    /**
     * Opens a fresh dump file named after the session under H264PATH, replacing any earlier one;
     * on failure the stream stays null and doRealWork skips the writes.
     */
    private void createfile() {
        File file = new File((MMRecConstantManager.H264PATH + mSessionId + ".h264"));
        if (file.exists()) {
            file.delete();
        }
        if (!file.getParentFile().exists()) {
            FileUtils.createNewFileDir(MMRecConstantManager.H264PATH);
        }
        try {
            file.createNewFile();
            if (AVVadLogger.ismDeH264()) {
                AVVadLogger.i(TAG, "创建文件：" + file.getPath());
            }
            mH264OutputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            if (AVVadLogger.ismDeH264()) {
                AVVadLogger.i(TAG, "创建文件失败" + e.toString());
            }
        }
    }

    /**
     * Errors from stop and release are ignored; nothing in this class creates a new codec
     * afterwards, so the encoder cannot be restarted.
     */
    @SuppressLint("NewApi")
    private void stopEncoder() {
        try {
            mMediaCodec.stop();
            mMediaCodec.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Clearing isRuning ends the worker loop, which then releases the codec itself. Pending posts
     * are removed before the dispatch thread quits, so encoded frames not yet delivered are
     * dropped. The dump file is flushed and closed.
     */
    public void stopThread() {
        mTotalCount = 100000000;
        mInputCount = 0;
        mOutputCount = 0;
        isRuning = false;
        mVideoDispatchHandler.removeCallbacksAndMessages(null);
        mVideoDispatchThread.quit();
        try {
            YUVQueue.clear();
            YUVQueueByte.clear();
            if (mH264OutputStream != null) {
                mH264OutputStream.flush();
                mH264OutputStream.close();
                mH264OutputStream = null;
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs on the thread from StartEncoderThread until stopThread or sendViewData, on the last
     * frame, clears isRuning. Each pass queues one frame into the codec, then drains whatever
     * output is ready; passes with nothing queued sleep 3 ms.
     */
    @SuppressLint("NewApi")
    final void doRealWork() {
        if (AVVadLogger.ismDeH264()) {
            AVVadLogger.e(TAG, "开始视频编码");
        }
        isRuning = true;
        long generateIndex = 0;
        while (isRuning) {
            if (YUVQueue.size() > 0) {
                /**
                 * 获取bytebuffer输入
                 * 既视频帧
                 */
                int size = YUVQueueByte.size();
                // YUVQueue also holds frames already inside the codec, so it can be non-empty
                // while this queue is empty; a null poll simply retries the loop.
                byte[] input = YUVQueueByte.poll();
                if (input == null) {
                    if (AVVadLogger.ismDeH264()) {
                        AVVadLogger.d(MMRecConstantManager.FUNSTART, "  YUVQueueByte size " + size);
                    }
                    continue;
                }

                if (AVVadLogger.ismRGB()) {
                    FileUtils.writeByteArrayToFile(MMRecConstantManager.H264PATH + System.currentTimeMillis() + ".bmp", input, true, false);
                }

                // One camera frame at 3/2 bytes per pixel, e.g. 640×480 needs 460,800 bytes.
                byte[] tempByte = mByteArrayPool.getBuf(mWidth * mHeight * 3 / 2);
                ImageUtils.encodeNV21(tempByte, input, mWidth, mHeight, false);
                byte[] nv21Resize;
                //缩放
                if (mWidth != MMRecConstantManager.getH264WH() || mHeight != MMRecConstantManager.getH264WH()) {
                    // The codec was configured for a getH264WH() square, so any other camera size
                    // is scaled to it, e.g. 640×480 to 480×480.
                    nv21Resize = mNv21Resizer.AVVadNv12scale(tempByte, mWidth, mHeight, MMRecConstantManager.getH264WH(), MMRecConstantManager.getH264WH());
                } else {
                    nv21Resize = tempByte;
                }
                mByteArrayPool.returnBuf(tempByte);

                if (AVVadLogger.ismNV12()) {
                    FileUtils.writeByteArrayToFile(MMRecConstantManager.H264PATH + System.currentTimeMillis() + ".nv21", nv21Resize, true, false);
                }
                if (nv21Resize != null) {
                    try {
                        // These are the older array-based MediaCodec buffer getters; the indices
                        // returned by the dequeue calls point into them.
                        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
                        // 阻塞等待可用的输入缓冲区
                        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
                        if (inputBufferIndex >= 0) {
                            //时间戳
                            long pts = computePresentationTime(generateIndex);
                            //获取输入缓冲
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();
                            inputBuffer.put(nv21Resize);
                            /**
                             * 往输入缓冲区放入数据，编码后输出到输出缓冲区；
                             * 调用完queueInputBuffer后不能再操作该Buffer。
                             */
                            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, nv21Resize.length, pts, 0);
                            // Only frames actually queued to the codec advance this index, so
                            // presentation times stay evenly spaced even when frames were dropped
                            // earlier.
                            generateIndex += 1;
                        }

                        //可用的输出buffer的index
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        // The first wait has no limit, so it blocks until the codec returns an
                        // output buffer or a status code. Later waits use TIMEOUT_USEC, and the
                        // loop ends on any negative index, such as try-again or format change.
                        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, -1);
                        while (outputBufferIndex >= 0) {
                            AvData avData = new AvData();
                            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                            //拿到编码后的数据
                            final byte[] outData = new byte[bufferInfo.size];
                            outputBuffer.get(outData);
                            // Flags are compared with ==, so a buffer carrying more than one flag
                            // is handled as a plain frame. Config data is only stored, not
                            // dispatched, and takes no timestamp.
                            if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                                mConfigbyte = outData;
                                /**
                                 * 视频信息数据//configbyte是00 00 00 01 67
                                 */
                            } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                                /**
                                 * 关键帧视频数据
                                 */
                                byte[] keyframe = new byte[bufferInfo.size + mConfigbyte.length];
                                // The stored config bytes are put in front of every key frame,
                                // e.g. 30 config bytes and a 5,000-byte frame give 5,030 bytes.
                                System.arraycopy(mConfigbyte, 0, keyframe, 0, mConfigbyte.length);
                                System.arraycopy(outData, 0, keyframe, mConfigbyte.length, outData.length);

                                // Outputs take timestamps from YUVQueue's head in order, pairing
                                // the n-th encoded frame with the n-th queued frame; when none is
                                // left, the current time in milliseconds is used.
                                if (YUVQueue.size() > 0) {
                                    avData.timestamp = YUVQueue.poll().timestamp;
                                } else {
                                    avData.timestamp = String.valueOf(System.currentTimeMillis());
                                }
                                avData.buffer = keyframe;
                                avData.len = keyframe.length;
                                avData.iskeyframe = true;
                                // Posting moves the callback onto the dispatch thread, where
                                // sendViewData counts the frame, and keeps it off this loop.
                                mVideoDispatchHandler.sendMessage(mVideoDispatchHandler.obtainMessage(0, avData));
                                if (mH264OutputStream != null) {
                                    mH264OutputStream.write(keyframe, 0, keyframe.length);
                                }
                            } else {
                                //已编码 帧索引
                                if (YUVQueue.size() > 0) {
                                    avData.timestamp = YUVQueue.poll().timestamp;
                                } else {
                                    avData.timestamp = String.valueOf(System.currentTimeMillis());
                                }
                                avData.buffer = outData;
                                avData.len = avData.buffer.length;
                                mVideoDispatchHandler.sendMessage(mVideoDispatchHandler.obtainMessage(0, avData));
                                if (mH264OutputStream != null) {
                                    mH264OutputStream.write(outData, 0, outData.length);
                                }
                            }
                            // Hands the buffer back to the codec without rendering; without this
                            // the encoder would run out of output buffers.
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                        }
                    } catch (Throwable e) {
                        // The codec is released, then the error rethrown so StartEncoderThread's
                        // handler reports it through onErrCode.
                        stopEncoder();
                        throw new RuntimeException(e.getMessage(), e.getCause());
                    }
                }
            } else {
                //差缓存 就延迟
                try {
                    Thread.sleep(3);
                } catch (InterruptedException ignored) {
                }
            }
        }
        // Reached only after isRuning goes false; the codec is then released on this worker
        // thread.
        stopEncoder();
    }

    /**
     * Opens the dump file when H.264 debug logging is on, then starts a new worker thread on each
     * call. Any throwable from doRealWork goes to onErrCode with code 8 and the cause's text, or
     * the message when there is no cause.
     */
    public void StartEncoderThread() {
        if (AVVadLogger.ismDeH264()) {
            if (mH264OutputStream == null) {
                createfile();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    doRealWork();
                } catch (Throwable t) {
                    encodeCallback.onErrCode(8, "err: [ " + (t.getCause() != null ? t.getCause().toString() : t.getMessage()));
                }
            }
        }).start();
    }

    /**
     * Runs on the dispatch thread for each encoded frame, in post order. When the count reaches
     * mTotalCount, it marks that frame last and clears isRuning; with mTotalCount 50, the 50th
     * callback gets true and the worker then stops.
     */
    final void sendViewData(AvData data) {
        mOutputCount++;
        boolean lastFrame = false;
        if (mOutputCount >= mTotalCount) {
            lastFrame = true;
            isRuning = false;
        }
        encodeCallback.onCallback(data.buffer, data.timestamp, data.len, lastFrame);
    }

    /**
     * Presentation time in microseconds: 132 plus frameIndex frame periods, e.g. frameIndex 3 at
     * 25 fps gives 132 + 120,000 = 120,132. A framerate of 0 throws ArithmeticException here.
     */
    private long computePresentationTime(long frameIndex) {
        return 132 + frameIndex * 1000000 / mFramerate;
    }
}
