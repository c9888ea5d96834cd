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
     * @param results     结果列表
     * @param finalResult 结果标志（0 中间结果，1 一段的最终结果，2 会话的最后结果）
     */
    void onResult(List<AitalkResult> results, int finalResult);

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
