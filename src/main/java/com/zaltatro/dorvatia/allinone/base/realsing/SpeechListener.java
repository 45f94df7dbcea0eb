package com.zaltatro.dorvatia.allinone.base.realsing;

/**
 * <B>说明：人声实时检测模块的检测回调</B>
 **/
public interface SpeechListener {

    /**
     * 检测结果
     *
     * @param sound true代表人声
     *              false代表非人声
     */
    void onSpeechResult(boolean sound, long startTime, long endTime);

    /**
     * 错误回调
     *
     * @param errorCode 错误码
     *                  -1：下载对象错误
     *                  -2：模型下载失败
     *                  -3：AI库初始化失败
     */
    void onError(int errorCode);
}
