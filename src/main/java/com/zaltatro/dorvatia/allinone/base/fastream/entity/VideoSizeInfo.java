package com.zaltatro.dorvatia.allinone.base.fastream.entity;

/**
 * Width and height of a stream's video picture, handed with the video size changed message.
 */
public class VideoSizeInfo {
    public int width;
    public int height;
}
