// Stand-in for the maker's native media engine (not served by any package): no import transcoding here.
package com.zaltatro.shortvideo.media.base.api;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;

/**
 * Imports a span of a video file into the editor's format: durationS seconds from startMs
 * milliseconds on, with the given rotation in degrees, written to outputPath. Importing re-encodes
 * the video, which needs the native engine this build lacks: execute reports onFail and writes no
 * output.
 */
public class VideoImportApi {

    private final String inputPath;
    private final String outputPath;
    private int startMs;
    private float durationS;
    private int rotation;
    private volatile IProcessCallback callback;
    private volatile boolean finished;

    public VideoImportApi(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setParams(int startMs, float durationS, int rotation) {
        this.startMs = startMs;
        this.durationS = durationS;
        this.rotation = rotation;
    }

    public void setCallback(IProcessCallback callback) {
        this.callback = callback;
    }

    /**
     * @param async true to run on a new thread and return at once; false to return only after the
     *              callback has been told the outcome
     */
    public void execute(boolean async) {
        finished = false;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (!tryFinish()) {
                    return;
                }
                IProcessCallback cb = callback;
                if (cb != null) {
                    cb.onFail();
                }
            }
        };
        if (async) {
            new Thread(work, "VideoImportApi").start();
        } else {
            work.run();
        }
    }

    public void cancel() {
        if (!tryFinish()) {
            return;
        }
        IProcessCallback cb = callback;
        if (cb != null) {
            cb.onCancel();
        }
    }

    private synchronized boolean tryFinish() {
        if (finished) {
            return false;
        }
        finished = true;
        return true;
    }
}
