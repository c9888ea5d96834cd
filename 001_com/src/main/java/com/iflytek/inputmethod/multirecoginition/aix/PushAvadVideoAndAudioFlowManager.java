/*
 * Sends one speech segment to the recognition server over a TCP socket as newline-delimited JSON
 * and relays the server's answers to the UI handler. The first putVadData call connects, which
 * also starts a reader thread and a VideoEncoder; later calls send audio at once and queue a face
 * frame with the encoder, whose onCallback sends each encoded frame. The last result's audio is
 * held in mEndAudio and sent only after the encoder reports its last frame. The reader thread
 * turns each response line into a MULTI_TEXT message, and a final status closes the connection.
 * Errors from connecting, sending, reading, encoding or the result timer all go through fail,
 * which closes the connection and posts MUTIL_FAIL, but does nothing once the connection is closed
 * or the final result has come.
 */
package com.iflytek.inputmethod.multirecoginition.aix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;
import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;
import com.iflytek.inputmethod.multirecoginition.MMRecErrorCode;
import com.iflytek.inputmethod.multirecoginition.Utils.ImageUtils;
import com.iflytek.inputmethod.multirecoginition.msc.MultiMscRecongnizer;
import com.iflytek.inputmethod.multirecoginition.msc.model.AVResponse;
import com.iflytek.inputmethod.multirecoginition.msc.model.AudioData;
import com.iflytek.inputmethod.multirecoginition.msc.model.AvsrResult;
import com.iflytek.inputmethod.multirecoginition.msc.model.Data;
import com.iflytek.inputmethod.multirecoginition.vad.VadResult;
import com.iflytek.inputmethod.multirecoginition.video.AvData;
import com.iflytek.inputmethod.multirecoginition.video.VideoEncodeCallback;
import com.iflytek.inputmethod.multirecoginition.video.VideoEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Pushes one speech segment (the VAD results from status 0 to status 2) to the recognition server
 * and posts its answers to the UI handler. Audio goes as it comes; each result's face image
 * (112x112 RGB) is H.264-encoded first. The wire is one line per message: "audio " + AudioData or
 * "video " + AvData as JSON; the server answers AVResponse lines whose pgs result text is a Data.
 * The server address ("host:port") is the system property {@link #SERVER_PROPERTY}.
 */
public class PushAvadVideoAndAudioFlowManager implements VideoEncodeCallback {
    public static final String SERVER_PROPERTY = "mmrec.server";
    /**
     * Milliseconds that Socket.connect may wait before connect reports ERR_SOCKET_FAILURE.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * How long the final result may take once the segment's last data is put.
     */
    private static final int RESULT_TIMEOUT = 10000;
    /**
     * One Gson serves both the send path and the reader thread; Gson instances can be shared
     * across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Written as a string into every AudioData, passed to the encoder, used in the reader thread's
     * name and put in every result bundle.
     */
    private final long mSid;
    private final Handler mUiHandler;
    /**
     * Stays null until the first putVadData call. It is assigned before the connect attempt, so a
     * failed attempt leaves it set, but by then fail has set mClosed.
     */
    private Socket mSocket;
    private OutputStream mOutput;
    private VideoEncoder mEncoder;
    /**
     * The status-2 audio, kept by putVadData until onCallback sees the last encoded frame.
     */
    private AudioData mEndAudio;
    /**
     * Both flags are volatile because the reader thread, the encoder's callbacks and the UI
     * handler read them without taking the lock. mClosed goes true only in closeConnect; mFinished
     * goes true when the final result arrives.
     */
    private volatile boolean mClosed;
    private volatile boolean mFinished;
    /**
     * Posted when the last data is put and removed by closeConnect, so it fires only if no final
     * result or error has closed the connection within RESULT_TIMEOUT.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            fail(MMRecErrorCode.ERR_RESULT_TIMEOUT, "no final result");
        }
    };

    /**
     * Opens nothing; the connection is made lazily by the first putVadData call.
     */
    public PushAvadVideoAndAudioFlowManager(long sid, Handler uiHandler) {
        this.mSid = sid;
        this.mUiHandler = uiHandler;
    }

    /**
     * Status 0 opens the connection, 1 adds data, 2 is the segment's last data.
     */
    public synchronized void putVadData(VadResult result) {
        // After any close, whether from an error, the final result or closeConnect, every later
        // VAD result is dropped.
        if (mClosed) {
            return;
        }
        if (mSocket == null && !connect()) {
            return;
        }
        AudioData audio = new AudioData();
        audio.status = result.mStatus;
        audio.sid = String.valueOf(mSid);
        // A result without audio still sends a message, with an empty body and length 0, so a
        // status-2 result always yields an end marker.
        audio.audio = result.mAudioData != null ? result.mAudioData : new byte[0];
        audio.length = audio.audio.length;
        audio.time = System.currentTimeMillis();
        boolean last = result.mStatus == MMRecConstantManager.FRAME_STATUS_LAST;
        if (last) {
            // the end goes out after the last encoded frame, so the server has the whole segment
            mEndAudio = audio;
            // The timer starts only once the last data is put, so a long segment is not cut short
            // while it is still being fed.
            mUiHandler.postDelayed(mTimeout, RESULT_TIMEOUT);
        } else {
            send("audio", audio);
        }
        AvData frame = new AvData();
        // Each VAD result, including the last, gives the encoder exactly one frame; a missing face
        // image is replaced by ImageUtils.createPureImage(). The frame's timestamp is the same as
        // its audio's time.
        frame.buffer = result.mImageData != null ? result.mImageData : ImageUtils.createPureImage();
        frame.len = frame.buffer.length;
        frame.timestamp = String.valueOf(audio.time);
        // The encoder encodes the frame later, on its own thread, and hands the output back
        // through onCallback with the last flag passed here.
        mEncoder.encoderFrame(frame, last, mSid, result.mStatus);
    }

    private boolean connect() {
        // With the default empty value, parseInt("") throws NumberFormatException, which the
        // RuntimeException branch turns into ERR_SOCKET_FAILURE. Without a colon, colon is -1, so
        // Math.max gives an empty host and the whole string is parsed as the port.
        String address = System.getProperty(SERVER_PROPERTY, "");
        int colon = address.lastIndexOf(':');
        try {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(address.substring(0, Math.max(colon, 0)),
                    Integer.parseInt(address.substring(colon + 1))), CONNECT_TIMEOUT);
            mOutput = mSocket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            fail(MMRecErrorCode.ERR_SOCKET_FAILURE, "connect " + address + " failed: " + e);
            return false;
        }
        // MUTIL_CONNECTTING is posted only after the socket is connected and its output stream
        // obtained.
        mUiHandler.sendEmptyMessage(MultiMscRecongnizer.MUTIL_CONNECTTING);
        // The reader thread gets this socket directly rather than the field.
        final Socket socket = mSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readResults(socket);
            }
        }, "mmrec_result_" + mSid).start();
        try {
            // The encoder is created after the reader thread has started. If it fails, onErrCode
            // closes the socket, and the reader's resulting exception goes unreported because
            // mClosed is already set.
            mEncoder = new VideoEncoder(mSid, MMRecConstantManager.BGRIMAGE_WIDTH, MMRecConstantManager.BGRIMAGE_HEIGHT,
                    25, MMRecConstantManager.getH264WH() * MMRecConstantManager.getH264WH() * 5, this);
        } catch (RuntimeException e) {
            onErrCode(MMRecErrorCode.ERR_H264ENCODE_EXCEPTION, "encoder: " + e);
            return false;
        }
        // Frames queued by encoderFrame are encoded on the thread that this call starts.
        mEncoder.StartEncoderThread();
        return true;
    }

    /**
     * Runs on its own thread until the stream ends, a line fails, or the final result arrives.
     * Each line is an AVResponse whose pgs result text is itself a JSON string, so it is parsed a
     * second time into Data. A missing payload or result throws, and the catch below reports
     * ERR_SOCKET_FAILURE.
     */
    private void readResults(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                AVResponse response = GSON.fromJson(line, AVResponse.class);
                // A missing header or a nonzero code ends the session, with the raw line or the
                // server's message as the reason.
                if (response.header == null || response.header.code != 0) {
                    fail(MMRecErrorCode.ERR_SOCKET_RESPONSE, response.header == null ? line : response.header.message);
                    return;
                }
                Data data = GSON.fromJson(response.payload.mmrec_pgs_result.text, Data.class);
                AvsrResult result = data.getResult().avsr_result;
                Bundle bundle = new Bundle();
                bundle.putString(MMRecConstantManager.SREC, result.pgs);
                bundle.putString(MMRecConstantManager.MMREC, result.text);
                bundle.putInt(MMRecConstantManager.STATUS, data.getStatus());
                bundle.putLong(MMRecConstantManager.SID, mSid);
                Message msg = mUiHandler.obtainMessage(MultiMscRecongnizer.MULTI_TEXT);
                msg.setData(bundle);
                mUiHandler.sendMessage(msg);
                // mFinished is set before closeConnect, so errors that come after the final
                // result, such as encoder errors, are not reported. The connection is closed
                // before RECOGINITION_ENDED is posted.
                if (data.getStatus() == MMRecConstantManager.RESULT_STATUS_END) {
                    mFinished = true;
                    closeConnect("final result");
                    mUiHandler.sendEmptyMessage(MultiMscRecongnizer.RECOGINITION_ENDED);
                    return;
                }
            }
            // readLine returned null, so the server closed its side before sending a final status.
            fail(MMRecErrorCode.ERR_SOCKET_FAILURE, "connection closed before the final result");
        } catch (IOException | RuntimeException e) {
            fail(MMRecErrorCode.ERR_SOCKET_FAILURE, "read failed: " + e);
        }
    }

    /**
     * The lock keeps whole lines from the putVadData thread and the encoder's thread from
     * interleaving. Messages arriving before a connection exists or after a close are dropped
     * without error.
     */
    private synchronized void send(String kind, Object message) {
        if (mClosed || mOutput == null) {
            return;
        }
        try {
            // Every message is one UTF-8 line of the form "<kind> <json>", and each line is
            // flushed on its own.
            mOutput.write((kind + " " + GSON.toJson(message) + "\n").getBytes(StandardCharsets.UTF_8));
            mOutput.flush();
        } catch (IOException e) {
            fail(MMRecErrorCode.ERR_SOCKET_FAILURE, "send failed: " + e);
        }
    }

    /**
     * Errors after a close that this side asked for, or after the final result, are not reported.
     */
    private void fail(int code, String why) {
        if (mClosed || mFinished) {
            return;
        }
        closeConnect(why);
        // arg1 carries the error code, arg2 is -1, and obj is the reason text.
        mUiHandler.sendMessage(mUiHandler.obtainMessage(MultiMscRecongnizer.MUTIL_FAIL, code, -1, why));
    }

    @Override
    public void onCallback(byte[] buffer, String timestamp, int len, boolean isLastFrame) {
        AvData frame = new AvData();
        frame.buffer = buffer;
        frame.timestamp = timestamp;
        frame.len = len;
        send("video", frame);
        if (isLastFrame && mEndAudio != null) {
            send("audio", mEndAudio);
        }
    }

    @Override
    public void onErrCode(int errcode, String msg) {
        fail(errcode, msg);
    }

    /**
     * Only the first caller gets past the locked check; the rest of the teardown runs outside the
     * lock. Closing the socket makes the reader's blocked readLine throw, which fail ignores
     * because mClosed is set. Errors while closing are ignored.
     */
    public void closeConnect(String why) {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
        }
        if (AVVadLogger.ismDesocket()) {
            AVVadLogger.d(MMRecConstantManager.FUNSOCKET, "closeConnect " + mSid + " " + why);
        }
        mUiHandler.removeCallbacks(mTimeout);
        if (mEncoder != null) {
            mEncoder.stopThread();
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
