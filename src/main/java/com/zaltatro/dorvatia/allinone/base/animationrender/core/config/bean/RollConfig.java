package com.zaltatro.dorvatia.allinone.base.animationrender.core.config.bean;

/**
 * 随机动画的取数配置：roll seed 中第 rollStartIndex 到 rollEndIndex 位（含两端）的数字决定播放哪一个资源
 */
public class RollConfig {
    public int rollStartIndex;
    public int rollEndIndex;
}
