/*
 * Data holder for one SVGA animation's files and its per-platform drop-frame and click-area lists,
 * filled from the resource JSON.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean;

import java.util.List;

/**
 * 一段SVGA动画：原始svga文件，解码出的动画实体和附加数据文件，以及各平台的掉帧和点击区域配置
 */
public class SVGABaseItem {

    /**
     * Path of the source svga file before it is decoded.
     */
    public String svgaFilePath;

    /** 解码后的动画实体文件 */
    public String svgaMovieEntityFilePath;

    /** 解码后的附加数据文件 */
    public String svgaExtraDatasFilePath;

    /** 播放时每隔多少帧丢一帧，0 不丢帧 */
    public int dropFrameInterval;

    /** 各平台的掉帧配置 */
    public List<SVGAPlatformConfig> dropFrame;

    /** 各平台的点击区域配置 */
    public List<SVGAClickConfig> click;
}
