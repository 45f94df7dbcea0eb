// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.constants.ZegoAvConfig): video capture and encode settings by preset level.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private static final int[][] RESOLUTIONS = {{320, 240}, {352, 288}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    private static final int[] BITRATES = {300 * 1000, 400 * 1000, 600 * 1000, 1200 * 1000, 1500 * 1000, 3000 * 1000};
    private int videoBitrate;
    private int videoFPS = 15;
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;

    public ZegoAvConfig(int level) {
        int index = Math.max(0, Math.min(RESOLUTIONS.length - 1, level));
        captureWidth = encodeWidth = RESOLUTIONS[index][0];
        captureHeight = encodeHeight = RESOLUTIONS[index][1];
        videoBitrate = BITRATES[index];
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoFPS(int fps) {
        videoFPS = fps;
    }

    public int getVideoFPS() {
        return videoFPS;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public int getVideoCaptureResolutionWidth() {
        return captureWidth;
    }

    public int getVideoCaptureResolutionHeight() {
        return captureHeight;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public int getVideoEncodeResolutionWidth() {
        return encodeWidth;
    }

    public int getVideoEncodeResolutionHeight() {
        return encodeHeight;
    }
}
