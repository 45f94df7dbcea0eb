package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder;

/**
 * 一次SVGA解码的参数
 */
public class SvgaDecodeConfig {

    /** 每隔几帧取一帧，1 为不抽帧 */
    public int dropFrameStep = 1;
}
