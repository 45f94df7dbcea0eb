/*
 * Adds the stream's size, frame rate and duration in milliseconds to FrameDecoder, filled by both
 * decoders from the track format.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.FrameDecoder;

/**
 * 视频解码器接口
 */
public interface VideoDecoder extends FrameDecoder<VideoFrame> {
    int getWidth();

    int getHeight();

    float getFrameRate();

    long getDuration();

}
