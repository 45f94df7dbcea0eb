package com.zaltatro.common.player.fxplayer.player.live;

/**
 * What a live player is to play: the room and stream URL, and how to decode and draw it.
 */
public class LiveParam {
    public long roomId;
    public String path;
    public boolean onlyAudio;
    public boolean useHardwareDecode;
    /** Low-latency mode and the delay (ms) it aims at. */
    public boolean lowLatancy;
    public int lowLatancyMs;
    public boolean useOpenGL;
    public int drawMode;
    public boolean useFxRtc;
}
