package com.zaltatro.common.player.fxplayer.hardware;

/**
 * What one output poll of the hardware decoder gives the native player: the frame's presentation
 * time (-1 when there is none) and the error code (0 a frame, 1 no frame this time, 4 a codec
 * exception, 5 a failed draw).
 */
public class DecodeResult {
    public long pts = -1;
    public int errorCode = 1;
}
