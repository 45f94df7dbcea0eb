// Stand-in for the maker's native media engine (not served by any package): no muxing here.
package com.zaltatro.shortvideo.media.base.api;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;

/**
 * Writes the video of videoPath with the audio of audioPath, taken from audioStartMs milliseconds
 * on, to outputPath (cutToVideo: the audio ends with the video). Muxing needs the native engine,
 * which this build lacks: execute reports onFail and writes no output.
 */
public class AudioReplaceApi {

    private final String videoPath;
    private final String audioPath;
    private final int audioStartMs;
    private final String outputPath;
    private final boolean cutToVideo;
    private IProcessCallback callback;

    public AudioReplaceApi(String videoPath, String audioPath, int audioStartMs, String outputPath, boolean cutToVideo) {
        this.videoPath = videoPath;
        this.audioPath = audioPath;
        this.audioStartMs = audioStartMs;
        this.outputPath = outputPath;
        this.cutToVideo = cutToVideo;
    }

    public void setCallback(IProcessCallback callback) {
        this.callback = callback;
    }

    /**
     * @param async true to run on a new thread and return at once; false to return only after the
     *              callback has been told the outcome
     */
    public void execute(boolean async) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                IProcessCallback cb = callback;
                if (cb != null) {
                    cb.onFail();
                }
            }
        };
        if (async) {
            new Thread(work, "AudioReplaceApi").start();
        } else {
            work.run();
        }
    }
}
