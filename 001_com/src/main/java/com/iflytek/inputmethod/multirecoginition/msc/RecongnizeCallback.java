package com.iflytek.inputmethod.multirecoginition.msc;

public interface RecongnizeCallback {


    /**
     * 多模识别连接建立
     */
    void onSessionOpen();

    /**
     * @param srec        语音识别的结果
     * @param mmrec       视频识别的结果
     * @param status      结果状态，3 表示所有子句识别完成
     * @param clientSid   客户端会话 id
     */
    void onCloudResult(String srec, long clientSid, String mmrec, int status);

    /**
     * @param code error code
     * @param desc error desc
     */
    void onError(int code, String desc);

    void onSessionEnd();

    void onRecongEnd();
}
