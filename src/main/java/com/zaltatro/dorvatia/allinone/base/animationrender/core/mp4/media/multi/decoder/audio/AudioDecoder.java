package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.audio;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.FrameDecoder;

/**
 * 音频解码器接口。
 * <p>
 * 定义音频（MediaCodec）解码器的操作契约。
 */
public interface AudioDecoder extends FrameDecoder<AudioFrame> {
}
