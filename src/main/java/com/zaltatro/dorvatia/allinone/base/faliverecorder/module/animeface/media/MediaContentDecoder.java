/*
 * Decodes the video track of a file, given by path, into raw output buffers by pairing a
 * MediaExtractor that reads compressed samples with a MediaCodec decoder. Call prepare() first,
 * which picks the first video track, records its size, rate and duration, and starts the codec.
 * Then call readFrame() repeatedly; each call feeds compressed samples and drains output until a
 * decoded buffer appears or both end-of-stream flags are set. Each returned frame holds a codec
 * output buffer that must be handed back through releaseFrame(). Call release() at the end.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface.media;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;

/**
 * 使用MediaCodec从一段视频文件中读取视频数据供外部使用。
 */

public class MediaContentDecoder {

    private static final String TAG = "MediaContentProducer";

    private final String path;

    private MediaCodec codec; // 视频解码器
    private MediaExtractor extractor; // Media解析器
    private MediaCodec.BufferInfo bufferInfo;

    private boolean inputEos; // 是否读取了视频的所有帧
    private boolean outputEos; // 是否解码了视频的所有帧

    /**
     * -1 means no track is chosen, and initCodec refuses to run while it is negative.
     */
    private volatile int trackIndex = -1;
    private int width;
    private int height;
    private float frameRate;
    private long duration;
    private String mime;
    /**
     * Holds one of the STATUS values. prepare sets IDLE to PREPARED or FAIL, and readFrame moves
     * it to READING and then COMPLETE.
     */
    private int status = STATUS.IDLE;
    /**
     * Indexed by the buffer index that the codec dequeues. The input array is fetched only at
     * start; the output array is refreshed in drainOutput when the codec reports a change.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    public MediaContentDecoder(String path) {
        this.path = path;
    }

    /**
     * 准备解码器
     *
     * @return 0: 成功
     */
    public int prepare() {
        // selectVideoTrack builds a new extractor on every call, so prepare can be repeated to
        // restart reading from the beginning.
        trackIndex = selectVideoTrack();
        if (trackIndex < 0) {
            Logger.error(TAG, "No video track found in " + path);
            status = STATUS.FAIL;
            return -100;
        }
        if (!initCodec()) {
            Logger.error(TAG, "initMediaCodec fail mPath:" + path);
            status = STATUS.FAIL;
            return -101;
        }
        // Resetting both flags lets a repeated prepare read the file again.
        outputEos = false;
        inputEos = false;
        status = STATUS.PREPARED;
        return 0;
    }

    /**
     * 从素材文件中读取一帧，如果读完则返回Null
     *
     * @return null 如果读取完毕或失败
     */
    public MediaFrame2 readFrame() {
        // The codec is null before a successful prepare and after release, so reading then yields
        // nothing.
        if (codec == null) return null;
        // 读取数据未完毕，继续读取
        do {
            // Once COMPLETE, every later call exits here and returns null.
            if (status == STATUS.COMPLETE) break;
            feedInput();
            MediaFrame2 frame = drainOutput();
            // COMPLETE needs both flags. The frame that carries the end-of-stream flag is still
            // returned by this pass; only the next call stops.
            status = (inputEos && outputEos) ? STATUS.COMPLETE : STATUS.READING;
            // A null frame means no decoded output was ready within the timeout, so the loop feeds
            // another sample and tries again.
            if (frame != null) return frame;
        } while (true);
        return null;
    }

    /**
     * 初始化解码器
     *
     * @return true: 初始化成功
     */
    private boolean initCodec() {
        if (extractor == null || trackIndex < 0)
            return false;
        MediaFormat format = extractor.getTrackFormat(trackIndex);
        String mime = format.getString(MediaFormat.KEY_MIME);
        // 设置输出的颜色格式，即输出的frameBuffer的格式，可以指定frameBuffer的布局格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 初始化解码器
        if (null == codec) {
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (Exception e) {
                Logger.error(TAG, "initMediaCodec createDecoderByType error:" + Log.getStackTraceString(e));
            }
        } else {
            // A codec kept from an earlier prepare is flushed and stopped so that configure can be
            // called on it again.
            codec.flush();
            codec.stop();
        }
        if (codec == null)
            return false;
        try {
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            Logger.error(TAG, "initMediaCodec configure or start error:" + Log.getStackTraceString(e));
            // The codec is released and nulled on failure, so the next prepare creates a fresh
            // decoder.
            codec.release();
            codec = null;
            return false;
        }
        bufferInfo = new MediaCodec.BufferInfo();
        // These legacy arrays are valid only after start(). feedInputBuffer writes samples into
        // inputBuffers by index.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        return true;
    }

    /**
     * 选择视频文件中的视频轨道，如果失败则返回-1
     *
     * @return 轨道索引
     */
    private int selectVideoTrack() {
        if (null != extractor) {
            extractor.release();
        }
        extractor = new MediaExtractor();
        int videoTrackIndex = -1;
        try {
            extractor.setDataSource(path);
            videoTrackIndex = findTrack(extractor, "video/");
            if (videoTrackIndex >= 0) {
                extractor.selectTrack(videoTrackIndex);
                MediaFormat format = extractor.getTrackFormat(videoTrackIndex);
                // The rate is read as an int and widened to float.
                float frameRate = format.getInteger("frame-rate");
                // A non-positive rate rejects the track, and prepare then fails with -100.
                if (frameRate <= 0) {
                    return -1;
                }
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                duration = format.getLong(MediaFormat.KEY_DURATION);
                this.frameRate = frameRate;
                mime = format.getString(MediaFormat.KEY_MIME);
                Logger.error(TAG, String.format("format:size(%d,%d) ,mime=%s", width, height, mime));
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return videoTrackIndex;
    }

    /**
     * 寻找符合要求的轨道
     *
     * @param extractor Media提取器
     * @param mimePrefix Mime eg. "video/"
     * @return 如果寻找到轨道则返回轨道索引，否则返回-1
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        try {
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // The first track whose MIME starts with the prefix wins; for example "video/avc"
                // matches "video/".
                if (!TextUtils.isEmpty(mime) && mime.startsWith(mimePrefix)) {
                    Logger.debug(TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
                    return i;
                }
            }
        } catch (Exception e) {
            //Ignore
        }
        // No match, or any exception while scanning, gives -1.
        return -1;
    }

    /**
     * 送入输入数据
     */
    private void feedInput() {
        // After the end-of-stream buffer has been queued, no more input is sent.
        if (inputEos) return;
        // The time is read before feedInputBuffer consumes the sample, so it belongs to the data
        // queued with it.
        long timeStamp = extractor.getSampleTime();
        // This is false only when advance reports that there are no more samples.
        if (!feedInputBuffer(codec, extractor, inputBuffers, timeStamp)) {
            Logger.info(TAG, "video track input reached EOS");
            try {
                // 设置了没有更多的数据
                int inputBufIndex = codec.dequeueInputBuffer(10000);
                // If no input buffer frees up within 10 ms, inputEos stays false. The next call
                // finds the extractor exhausted, queues an empty buffer, and tries the
                // end-of-stream send again.
                if (inputBufIndex >= 0) {
                    // 一个空buffer入队
                    codec.queueInputBuffer(inputBufIndex,
                            0,
                            0,
                            0L,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEos = true;
                    Logger.error(TAG, "sent input EOS:" + codec);
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * 往解码器中添加数据
     *
     * @param codec 解码器
     * @param extractor Media数据提取器
     * @param inputBuffers 解码器的输入缓冲区
     * @param presentationTimeUs 当前帧的时间戳
     * @return false 如果提取器没有更多数据
     */
    private boolean feedInputBuffer(MediaCodec codec, MediaExtractor extractor, ByteBuffer[] inputBuffers, long presentationTimeUs) {
        // Defaults to true, so timeouts and exceptions count as "more data remains".
        boolean result = true;
        try {
            // The timeout is 10,000 µs, or 10 ms.
            int inputBufIndex = codec.dequeueInputBuffer(10000);
            if (inputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                Logger.debug(TAG, "internal_process_input INFO_TRY_AGAIN_LATER");
                return true;
            }
            Logger.debug(TAG, "internal_process_input inputBufIndex:" + inputBufIndex);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // An empty or failed read hands the buffer back empty. The result of advance then
                // decides whether input has ended.
                if (sampleSize > 0) {
                    codec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, 0);
                } else {
                    codec.queueInputBuffer(inputBufIndex, 0, 0, presentationTimeUs, 0);
                }
                // advance returns false once the extractor has no further sample, which signals
                // the end of input to the caller.
                result = extractor.advance();
            }
        } catch (Exception e) {
            //ignore
        }
        return result;
    }

    /**
     * 获取一帧当前帧
     *
     * @return 如果读取到完整帧则返回帧数据，否则返回null
     */
    private MediaFrame2 drainOutput() {
        // After the end-of-stream output, nothing more is dequeued.
        if (outputEos) return null;
        try {
            int outputBufferIndex;
            while (true) {
                // Waits up to 10,000 µs for a decoded buffer.
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                // 返回-1，需要继续读取解码后的数据
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Logger.debug(TAG, "handleOutputVideo INFO_TRY_AGAIN_LATER");
                    return null;
                }
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // The cached array is refreshed and the loop dequeues again.
                    outputBuffers = codec.getOutputBuffers();
                    continue;
                }
                // A format change also loops back. A buffer index, or any other info code, leaves
                // the loop.
                if (outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    break;
                }
            }
            // Negative info codes other than those handled above yield no frame.
            if (outputBufferIndex < 0) {
                return null;
            }
            // An empty output, typically the end-of-stream buffer, gives a frame with a null
            // buffer. Non-empty data is fetched with getOutputBuffer, not from the cached array.
            ByteBuffer buffer = bufferInfo.size > 0 ? codec.getOutputBuffer(outputBufferIndex) : null;
            //标志位不为0，表示最后的有效数据,并不需要在往下写
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEos = true;
            }
            // The output buffer stays owned by the caller until releaseFrame returns it by index.
            // Width and height come from the container track, while the format is the codec's
            // current output format.
            return new MediaFrame2(buffer, outputBufferIndex, getWidth(), getHeight(), codec.getOutputFormat());
        } catch (Exception e) {
            // Any codec error ends decoding: with both flags set, readFrame marks the status
            // COMPLETE.
            inputEos = true;
            outputEos = true;
            return null;
        }
    }

    /**
     * 释放这一帧数据
     *
     * @param frame 返回的数据，将其还给解码器
     */
    public void releaseFrame(MediaFrame2 frame) {
        if (frame == null)
            return;
        try {
            // render is false because the codec was configured with no output surface; the buffer
            // is only returned to the decoder.
            codec.releaseOutputBuffer(frame.index, false);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * 释放解码器和提取器；之后 readFrame 返回 null
     */
    public void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (Exception e) {
            //ignore
        }
        // The codec is nulled even if stop or release throws, so later readFrame calls return
        // null.
        codec = null;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * 获取视频宽度，单位：像素
     *
     * @return 视频宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取视频高度，单位：像素
     *
     * @return 视频高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取视频帧率
     *
     * @return 视频帧率
     */
    public float getFrameRate() {
        return frameRate;
    }

    /**
     * 获取视频时长,单位：微秒
     *
     * @return 视频时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取当前读取数据的状态
     *
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 读取状态
     */
    public @interface STATUS {
        int IDLE = 0;
        int PREPARED = 1;
        int READING = 2;
        int FAIL = 3;
        int COMPLETE = 4;
    }

    /**
     * 视频帧数据对象
     */
    public static class MediaFrame2 {
        public ByteBuffer buffer;
        public Image image;
        /**
         * The codec output-buffer index that releaseFrame needs to return the buffer.
         */
        public int index;
        public int width;
        public int height;
        /**
         * The codec's output format at dequeue time, which may differ from the track format.
         */
        private MediaFormat format;

        public MediaFrame2(ByteBuffer buffer, int outputBufferIndex, int width, int height, MediaFormat format) {
            this.buffer = buffer;
            this.index = outputBufferIndex;
            this.width = width;
            this.height = height;
            this.format = format;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public MediaFormat getFormat() {
            return format;
        }

        @Override
        public String toString() {
            return "MediaFrame{" +
                    "image=" + image +
                    ", index=" + index +
                    '}';
        }
    }
}
