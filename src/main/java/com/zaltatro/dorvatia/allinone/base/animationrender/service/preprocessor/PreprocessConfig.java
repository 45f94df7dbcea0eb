package com.zaltatro.dorvatia.allinone.base.animationrender.service.preprocessor;

/**
 * SVGA 预处理的配置：解码时的抽帧步长，以及按版本选取掉帧间隔的规则
 */
public class PreprocessConfig {

    /** 从各平台掉帧配置（"版本:间隔,..."）中选取的版本 */
    public int baseVersion;

    /** 解码时每隔几帧取一帧，1 为不抽帧 */
    public int dropFrameStep = 1;

    /** 资源没有可用的掉帧配置时使用的间隔 */
    public int defaultDropFrameInterval;
}
