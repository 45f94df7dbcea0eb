// Stand-in for the maker's native media engine (not served by any package): joins, no effects or transcoding here.
package com.zaltatro.shortvideo.media.process.api;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processes the sources into one output file with the effects, video and audio parameters given
 * to init. The effects need the native engine, which this build lacks: start joins the video
 * sources' spans one after another as they are (their samples copied, nothing applied or
 * re-encoded) and reports onSuccess; a picture or template source (which must be encoded) or a
 * source with no readable track reports onFail, so no output is claimed that was not made.
 */
public class MediaProcessApi {

    private final Context context;
    private final List<SourceInfo> sources;
    private final String outputPath;
    private volatile IProcessCallback callback;
    private TranscodingEffectParam effectParam;
    private VideoProcessParam videoParam;
    private AudioProcessParam audioParam;
    private volatile boolean finished;

    public MediaProcessApi(Context context, List<SourceInfo> sources, String outputPath) {
        this.context = context;
        this.sources = sources;
        this.outputPath = outputPath;
    }

    public void setCallback(IProcessCallback callback) {
        this.callback = callback;
    }

    public void init(TranscodingEffectParam effectParam, VideoProcessParam videoParam, AudioProcessParam audioParam) {
        this.effectParam = effectParam;
        this.videoParam = videoParam;
        this.audioParam = audioParam;
    }

    /** Runs on its own thread; exactly one of onSuccess, onFail or onCancel follows. */
    public void start() {
        finished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean joined = !finished && join();
                IProcessCallback cb = callback;
                synchronized (MediaProcessApi.this) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                }
                if (cb != null) {
                    if (joined) {
                        cb.onSuccess();
                    } else {
                        cb.onFail();
                    }
                }
            }
        }, "MediaProcessApi").start();
    }

    /** Copies each source's span (from mStartTimeS for mDurationS, to its end when 0) into outputPath. */
    private boolean join() {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The first source's tracks make the output's, one per kind ("video/", "audio/").
            Map<String, Integer> outTracks = new HashMap<>();
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0;
            boolean started = false;
            for (SourceInfo source : sources) {
                if (source.meidaType != 0 || finished) {
                    return false;
                }
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(source.mSourcePath);
                    Map<Integer, Integer> trackMap = new HashMap<>();
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String kind = format.getString(MediaFormat.KEY_MIME).substring(0, 6);
                        if (!started && !outTracks.containsKey(kind)) {
                            outTracks.put(kind, muxer.addTrack(format));
                        }
                        if (outTracks.containsKey(kind) && !trackMap.containsValue(outTracks.get(kind))) {
                            trackMap.put(i, outTracks.get(kind));
                            extractor.selectTrack(i);
                        }
                    }
                    if (trackMap.isEmpty()) {
                        return false;
                    }
                    if (!started) {
                        muxer.start();
                        started = true;
                    }
                    long startUs = (long) (source.mStartTimeS * 1000000L);
                    long endUs = source.mDurationS > 0 ? startUs + (long) (source.mDurationS * 1000000L) : Long.MAX_VALUE;
                    extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    long lastUs = offsetUs;
                    while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() < endUs) {
                        info.offset = 0;
                        info.presentationTimeUs = offsetUs + Math.max(0, extractor.getSampleTime() - startUs);
                        info.flags = extractor.getSampleFlags();
                        muxer.writeSampleData(trackMap.get(extractor.getSampleTrackIndex()), buffer, info);
                        lastUs = Math.max(lastUs, info.presentationTimeUs);
                        extractor.advance();
                    }
                    offsetUs = endUs != Long.MAX_VALUE ? offsetUs + endUs - startUs : lastUs + 1;
                } finally {
                    extractor.release();
                }
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void cancel() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        IProcessCallback cb = callback;
        if (cb != null) {
            cb.onCancel();
        }
    }
}
