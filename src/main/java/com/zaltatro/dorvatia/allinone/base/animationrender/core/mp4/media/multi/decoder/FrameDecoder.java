package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder;

/**
 * 通用帧解码器接口
 *
 * 定义音视频解码器的统一操作契约。
 *
 * 使用流程：
 *   1. start()           → 初始化解码器，开始轨道分离和缓冲区准备
 *   2. feedInput()       → 将编码样本数据喂给解码器
 *   3. getFrame()        → 从解码器获取解码后的帧/数据
 *   4. releaseFrame()    → 释放已消费的帧
 *   5. getState()        → 检查当前解码器生命周期阶段
 *   6. release()          → 释放所有资源
 */
public interface FrameDecoder<T> {
    /** 未初始化阶段（release() 后或初始状态） */
    int STATE_UNINITIALIZED = 0;
    /** 初始化完成，准备好喂数据（解码器已启动） */
    int STATE_READY = 1;
    /** 正在解码，可以获取帧 */
    int STATE_DECODING = 2;
    /** 发生错误（初始化失败、轨道未找到等） */
    int STATE_ERROR = 3;

    /** 到达流的结尾（无更多帧/样本可处理） */
    int STATE_EOF = 4;

    /** 初始化成功 */
    int SUCCESS = 0;
    /** 未找到有效轨道 */
    int ERROR_NO_TRACK_FOUND = -2;
    /** 解码器初始化失败 */
    int ERROR_INIT_FAIL = -3;

    /**
     * 初始化并启动解码器
     *
     * @return 启动结果（0 SUCCESS, 负数 ERROR）
     */
    int start();

    /**
     * 将编码样本数据喂给解码器输入缓冲区
     *
     * @param timeoutUs 等待输入缓冲区的超时时间（微秒）
     */
    void feedInput(long timeoutUs);

    /**
     * 获取一个解码后的帧/数据
     *
     * @param timeoutUs 等待解码输出的超时时间（微秒）
     * @return 解码后的帧数据，无可用输出返回 null
     */
    T getFrame(long timeoutUs);

    /** 获取当前解码器生命周期阶段（STATE_* 常量之一） */
    int getState();

    /**
     * 释放所有资源
     */
    void release();

    /**
     * 释放已消费的帧，对于 MediaCodec，需要归还输出缓冲区
     *
     * @param frame 需要释放的帧
     */
    void releaseFrame(T frame);

}
