package com.iflytek.inputmethod.mmrec;

import android.content.Context;

import com.iflytek.inputmethod.depend.input.aitalk.constants.AitalkConstants;

/**
 * 多模识别SDK交互接口
 *
 */
public interface MMRecEngine {
    /**
     * 设置参数
     *
     * @param key   参数Tag
     * @param value 参数值
     */
    void setOption(int key, int value);

    /**
     * 用于查询参数值（除资源大小和路径）
     *
     * @param key 参数Tag
     * @return 参数值
     */
    int getParam(int key);

    /**
     * 初始化语音识别SDK
     *
     * @param context  上下文
     * @param langType 识别语言（参照AitalkLangType）
     * @param resName  所需资源
     * @param bAsync   是否异步方式
     * @return 0：成功，非0：失败
     */
    int initEngine(Context context, AitalkConstants.AitalkLangType langType, String[] resName, int bAsync);

    /**
     * 加载语法识别
     *
     * @param grmName    语法结构
     * @param grmBufList 语法内容
     * @return 0：成功，非0：失败
     */
    int loadGrammar(String grmName, String[] grmBufList);

    /**
     * 维护词典
     *
     * @param type       操作类型
     * @param wordList   词条
     * @param wordTagArr 群组
     * @param line       行数
     * @param grmName    语法结构名字
     * @return 0：成功，非0：失败
     */
    int addWordList(String type, String[] wordList, String[] wordTagArr, int line, String[] grmName);

    /**
     * 启动识别
     *
     * @param grmName 使用语法
     * @param mr      回调函数
     * @param bStart  是否启动
     */
    void startRecognition(String grmName, MMRecListener mr, boolean bStart);

    /**
     * 向引擎喂入音频
     *
     * @param data 音频数据
     * @return 0：成功，非0：失败
     */
    int feedAudio(byte[] data);

    /**
     * 停止识别
     */
    void stopSession();

    /**
     * 释放所有module
     */
    void reset();

    /**
     * 结束数据输入，停止识别
     */
    int endData();

    /**
     * 释放输入模块
     */
    void release();

    /**
     * 获取识别引擎当前状态
     *
     * @return 引擎状态
     */
    int getState();

    /**
     * 写入音频数据
     *
     * @param data    音频数据
     * @param length  数据长度
     * @param npuData npu数据
     */
    int appendData(byte[] data, int length, byte[] npuData);
}
