package com.zaltatro.dorvatia.allinone.base.animationrender.service.preprocessor;

/**
 * 一次资源预处理任务的选项：机型等级、处理方式与画质等级
 */
public class PreprocessOption {

    /** DeviceLevelHelper 的等级 */
    public int deviceLevel;

    /** 处理方式，2 为解码后缓存 */
    public int processMode;

    /** 画质等级，1 低，2 高 */
    public int qualityLevel;
}
