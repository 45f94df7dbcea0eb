package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

/**
 * 解析SVGA动画时的选项
 */
public class SvgaParseOptions {

    /** 每隔多少帧丢一帧，0 不丢帧 */
    public int dropFrameInterval;
}
