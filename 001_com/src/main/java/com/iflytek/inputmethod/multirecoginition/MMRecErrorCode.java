/*
 * Defines the integer error codes of the multimodal recognition flow, from a session that ends
 * without a final result, through socket, server status, network and H.264 encoding failures, to a
 * long stretch with no returned data. Values run from 1 to 12 with no gaps or repeats, and 0 is
 * not among them, so a new code should take 13 or above to stay distinct.
 */
package com.iflytek.inputmethod.multirecoginition;

public class MMRecErrorCode {

    /**
     * session结束没收到最终结果
     */
    public static final int ERR_RESULT_TIMEOUT = 1;

    /**
     * socket 错误，与服务器交互异常
     */
    public static final int ERR_SOCKET_FAILURE = 2;

    /**
     * avad status 之前session就失败
     */
    public static final int ERR_AVAD_STATUS_1 = 3;

    /**
     * 服务器返回错误
     */
    public static final int ERR_AVAD_STATUS_2 = 4;

    /**
     * 服务器返回也是错误
     */
    public static final int ERR_AVAD_STATUS_3 = 5;

    /**
     * 服务器返回值错误
     */
    public static final int ERR_AVAD_STATUS_4 = 6;

    /**
     * 网络错误
     */
    public static final int ERR_NETWORK_INVALID = 7;

    /**
     * h264 编码异常
     */
    public static final int ERR_H264ENCODE_EXCEPTION = 8;

    /**
     * 编码分派错误
     */
    public static final int ERR_ENCODE_DISPATCH = 9;

    /**
     * socket 服务器返回错误
     */
    public static final int ERR_SOCKET_RESPONSE = 10;

    /**
     * socket 中断失败
     */
    public static final int ERR_SOCKET_CLOSE_FAILURE = 11;

    /**
     * 长时间没有数据返回
     */
    public static final int ERR_AVAD_NO_DATA_ERR = 12;

}
