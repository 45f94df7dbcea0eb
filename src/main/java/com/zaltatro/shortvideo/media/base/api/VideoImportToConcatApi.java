// Stand-in for the maker's native media engine (not served by any package): no concatenation here.
package com.zaltatro.shortvideo.media.base.api;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;
import com.zaltatro.shortvideo.media.base.ffmpeg.process.VideoImportToConcat;

import java.util.List;

/**
 * Joins the clips one after another, lays the audio file under them from audioStartMs for
 * audioDurationMs milliseconds, and writes the result to outputPath. Joining and re-encoding need
 * the native engine, which this build lacks: execute reports onFail and writes no output.
 */
public class VideoImportToConcatApi {

    private final List<VideoImportToConcat.VideoConcatInfo> clips;
    private final String audioPath;
    private final int audioStartMs;
    private final int audioDurationMs;
    private final String outputPath;
    private volatile IProcessCallback callback;
    private volatile boolean finished;

    public VideoImportToConcatApi(List<VideoImportToConcat.VideoConcatInfo> clips, String audioPath,
                                  int audioStartMs, int audioDurationMs, String outputPath) {
        this.clips = clips;
        this.audioPath = audioPath;
        this.audioStartMs = audioStartMs;
        this.audioDurationMs = audioDurationMs;
        this.outputPath = outputPath;
    }

    public void setCallBack(IProcessCallback callback) {
        this.callback = callback;
    }

    /** Returns after the callback has been told the outcome. */
    public void execute() {
        IProcessCallback cb = callback;
        finished = true;
        if (cb != null) {
            cb.onFail();
        }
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
