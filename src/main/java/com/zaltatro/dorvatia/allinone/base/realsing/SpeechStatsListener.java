package com.zaltatro.dorvatia.allinone.base.realsing;

/**
 * <B>说明：人声实时检测模块的检测回调</B>
 **/
public interface SpeechStatsListener {
    /**
     * <B>说明：普通统计数据</B>
     *
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param speechTime 人声时间
     * @param mutePlayer 无声时间
     * @param decode     解码用时
     * @param aiCost     人声检测用时
     * @param errorCode  错误码
     * @param msg        附加信息
     */
    void onStatistics(long startTime, long endTime, long speechTime, long mutePlayer, long decode, long aiCost, int errorCode, String msg);

    /**
     * <B>说明：详细统计数据</B>
     *
     * @param result     人声检测结果
     * @param sampleRate 采样率
     * @param channels   声道数
     * @param outPos     检测结果的输出时间
     * @param length     人声检测的包的长度
     * @param pcmOffset  人声检测的包的offset
     * @param pcmLength  人声检测的包的长度
     * @param aiCost     人声检测用时
     * @param dataHashS  人声检测包的hash
     * @param dataHashL  人声检测包的hash
     */
    void onSpeechDetail(boolean result, int sampleRate, int channels, long outPos, long length, long pcmOffset, long pcmLength, long aiCost, String dataHashS, String dataHashL);

    /**
     * <B>说明：第一次检测</B>
     */
    void onStart();

    /**
     * <B>说明：人声检测初始化失败</B>
     *
     * @param errorCode 错误码
     */
    void onFailed(int errorCode);
}
