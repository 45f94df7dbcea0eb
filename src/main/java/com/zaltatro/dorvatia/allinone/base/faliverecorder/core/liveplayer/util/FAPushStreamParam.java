package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util;

/**
 * How the recorder encodes the stream it pushes: picture size, frame rate and bitrate, and the
 * size of the picture when it is mixed with others.
 */
public class FAPushStreamParam {
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int mixWidth;
    public int mixHeight;
}
