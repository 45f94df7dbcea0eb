/*
 * Holds a video frame's width, height and format code as public mutable fields, with no
 * validation.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media;

/**
 * 视频帧大小描述类
 */
public class FrameSize {
    public int width;
    public int height;
    public int format;

    public FrameSize(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }
}
