package com.zaltatro.shortvideoapp.module.video.union;

import com.zaltatro.shortvideo.media.base.api.VideoUnionApi;
import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;

import java.util.List;

/**
 * Collects the segments, the output file and the callback of a union and builds the
 * {@link VideoUnionApi} that runs it.
 */
public class VideoUnionBuilder {

    private List<String> segments;
    private String outputPath;
    private IProcessCallback callback;

    public VideoUnionBuilder setSegments(List<String> segments) {
        this.segments = segments;
        return this;
    }

    public VideoUnionBuilder setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public VideoUnionBuilder setCallback(IProcessCallback callback) {
        this.callback = callback;
        return this;
    }

    public VideoUnionApi build() {
        return new VideoUnionApi(segments, outputPath, callback);
    }
}
