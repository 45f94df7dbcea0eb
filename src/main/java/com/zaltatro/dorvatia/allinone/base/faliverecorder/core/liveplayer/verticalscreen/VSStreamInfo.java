package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

/**
 * Size and frame rate of the vertical-screen stream, as EncodeAndSend encodes it.
 */
public class VSStreamInfo {
    private final int width;
    private final int height;
    private final int fps;

    public VSStreamInfo(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }
}
