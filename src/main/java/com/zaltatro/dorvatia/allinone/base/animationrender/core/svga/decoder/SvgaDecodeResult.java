/*
 * Filled by SvgaDecoder.decode: on success with the entity path and, for zip input, the folder
 * path; otherwise success is false and error holds the caught exception.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder;

/**
 * 一次SVGA解码的结果：解出的动画实体文件与附加数据（图片等）所在位置，失败时带上原因
 */
public class SvgaDecodeResult {

    public boolean success;

    public Throwable error;

    /** 解压后的动画实体（movie.binary / movie.spec，或解压后的protobuf数据） */
    public String movieEntityFilePath;

    /** 附加数据（图片、音频）所在目录，没有时为 null */
    public String extraDataFilePath;

    /** 解码时使用的抽帧步长 */
    public int dropFrameStep = 1;
}
