package com.iflytek.inputmethod.mmrec;

import com.iflytek.inputmethod.depend.input.aitalk.entities.AitalkResult;

import java.util.List;

/**
 * 识别回调，音频更新回调
 *
 */
public interface MMRecListener {
    /**
     * 返回结果
     *
     * @param results   结果列表
     * @param errorCode 错误码
     */
    void onResult(List<AitalkResult> results, int errorCode);

    /**
     * 识别开始
     */
    void onBegin();

    /**
     * 出错
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

}
