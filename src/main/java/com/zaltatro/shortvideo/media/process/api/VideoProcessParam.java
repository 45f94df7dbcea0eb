package com.zaltatro.shortvideo.media.process.api;

/**
 * How the video track is processed: the crop (clipParam, null for none) and the encoder
 * strategy (encodecType: 1 a bit rate, 2 a CRF value, given in encodecParam; 0 the default).
 */
public class VideoProcessParam {
    public VideoClipParam clipParam;
    public int encodecType;
    public int encodecParam;
}
