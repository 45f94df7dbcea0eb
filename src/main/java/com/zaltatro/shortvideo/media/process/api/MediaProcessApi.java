// Stand-in for the maker's native media engine (not served by any package): no transcoding here.
package com.zaltatro.shortvideo.media.process.api;

import android.content.Context;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.common.SourceInfo;
import com.zaltatro.shortvideo.media.common.TranscodingEffectParam;

import java.util.List;

/**
 * Processes the sources into one output file with the effects, video and audio parameters given
 * to init. The effects need the native engine, which this build lacks: start reports onFail,
 * so no output is ever claimed that was not made.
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
                IProcessCallback cb = callback;
                if (finished) {
                    return;
                }
                finished = true;
                // No engine to apply the parameters with: the run fails.
                if (cb != null) {
                    cb.onFail();
                }
            }
        }, "MediaProcessApi").start();
    }

    public void cancel() {
        if (finished) {
            return;
        }
        finished = true;
        IProcessCallback cb = callback;
        if (cb != null) {
            cb.onCancel();
        }
    }
}
