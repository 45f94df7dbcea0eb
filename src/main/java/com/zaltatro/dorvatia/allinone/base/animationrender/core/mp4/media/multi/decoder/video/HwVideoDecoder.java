/*
 * Hardware decoding path that supplies track setup and frame creation to BaseMediaDecoder,
 * optionally rendering into the given Surface. prepareTrack opens the video track picked by
 * MediaCodecUtils.findTrackIndex with the "video/" prefix and records its size, frame rate and
 * duration for the getters. createVideoFrame sizes each frame from those recorded values, so
 * prepareTrack must have succeeded first.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.video;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.BaseMediaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaCodecUtils;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MediaFrame;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.nio.ByteBuffer;

/**
 * @desc 硬解码器
 */
public class HwVideoDecoder extends BaseMediaDecoder<VideoFrame> implements VideoDecoder {
    private static final String TAG = "HWVideoDecoder";
    private String mime;
    private int width;
    private int height;
    private float frameRate;
    private long durationMs;

    @Override
    protected VideoFrame createFrame(ByteBuffer buffer, int flags) {
        return createVideoFrame(buffer, flags);
    }

    public HwVideoDecoder(String path, Surface surface) {
        super(path, surface);
    }

    @Override
    protected int prepareTrack() {
        if (extractor != null) {
            extractor.release();
        }
        extractor = new MediaExtractor();
        int index = -1;
        try {
            extractor.setDataSource(path);
            int trackIndex = MediaCodecUtils.findTrackIndex(extractor, "video/");

            if (trackIndex >= 0) {
                extractor.selectTrack(trackIndex);
                MediaFormat format = extractor.getTrackFormat(trackIndex);

                // A non-positive frame rate rejects the track with -1 before any field is
                // overwritten, so values from an earlier call stay.
                float frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (frameRate <= 0) return -1;
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                // durationUs is in microseconds, e.g. 5,000,000 becomes 5000 ms.
                durationMs = format.getLong("durationUs") / 1000;
                this.frameRate = frameRate;
                mime = format.getString(MediaFormat.KEY_MIME);
                Logger.log(TAG, String.format("format:size(%d,%d) ,mime=%s", width, height, mime));
            }
            index = trackIndex;
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return index;
    }

    @Override
    protected void onOutputFormat(MediaFormat outputFormat) {

    }

    /**
     * Returns null only when there is neither a buffer nor a surface. With a surface and non-empty
     * output, the frame goes straight to releaseFrame yet is still returned.
     */
    protected VideoFrame createVideoFrame(ByteBuffer buffer, int flags) {
        if (buffer == null && surface == null) return null;
        VideoFrame frame = new VideoFrame(path, buffer, flags, getWidth(), getHeight(), surface != null);
        if (surface != null && bufferInfo.size > 0) {
            releaseFrame(frame);
        }
        return frame;
    }

    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }
}
