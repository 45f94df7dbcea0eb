package com.zaltatro.shortvideo.media.base.ffmpeg.process;

/**
 * What ffprobe reports about a media file. Durations are in seconds; v_rotate is the rotation of
 * the video stream in degrees (0, 90, 180 or 270), width and height are as stored, before rotation.
 */
public class MediaInfo {
    public int width;
    public int height;
    public int v_rotate;
    /**
     * Bit rate of the whole file, 0 when unknown.
     */
    public int bit_rate;
    public double duration;
    public double video_duration;
    public double audio_duration;
}
