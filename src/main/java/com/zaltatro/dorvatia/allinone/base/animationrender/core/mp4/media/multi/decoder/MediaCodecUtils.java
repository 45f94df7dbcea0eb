package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;

/**
 * MediaCodec 工具类
 * <p>
 * 封装 MediaCodec 通用操作：喂数据、轨道查找
 */
public class MediaCodecUtils {

    // -------- 解码器通用方法 --------

    /**
     * 填充输入数据到 MediaCodec
     *
     * @param codec MediaCodec 实例
     * @param extractor MediaExtractor 实例
     * @param inputBuffers MediaCodec 输入缓冲区数组
     * @param feedPtsUs 喂数据的PTS（微秒）
     * @param timeoutUs 等待输入缓冲区的超时时间（微秒）
     * @return 1: 提取器还有后续样本；
     *         -1: 无可用输入缓冲区或出错；
     *         -2: 已无更多样本（EOF）
     */
    public static int feedSample(MediaCodec codec, MediaExtractor extractor,
                          ByteBuffer[] inputBuffers, long feedPtsUs, long timeoutUs) {
        // When no input buffer frees up within timeoutUs, the extractor is not touched, so the
        // same sample is retried next call.
        try {
            int inputIndex = codec.dequeueInputBuffer(timeoutUs);
            if (inputIndex < 0) {
                return -1;
            }

            ByteBuffer inputBuffer = inputBuffers[inputIndex];
            int sampleSize = extractor.readSampleData(inputBuffer, 0);

            if (sampleSize > 0) {
                codec.queueInputBuffer(inputIndex, 0, sampleSize, feedPtsUs, 0);
            } else {
                codec.queueInputBuffer(inputIndex, 0, 0, feedPtsUs, 0);
            }

            // The extractor advances even when the read size is not positive. -2 means the sample
            // just read was the last one; the caller sends end of stream itself.
            boolean hasMore = extractor.advance();
            return hasMore ? 1 : -2;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 在 MediaExtractor 中查找指定 MIME 类型的轨道索引
     *
     * @param extractor MediaExtractor 实例
     * @param mimePrefix MIME 类型前缀（如 "video/" 或 "audio/"）
     * @return 匹配的 track 索引，未找到返回 -1
     */
    public static int findTrackIndex(MediaExtractor extractor, String mimePrefix) {
        try {
            // The first track whose MIME starts with the prefix wins. Any exception, including a
            // missing MIME, yields -1.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime) && mime.startsWith(mimePrefix)) {
                    Logger.info("VideoDecoder", "Extractor selected track " + i + " (" + mime + "): " + format);
                    return i;
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}
