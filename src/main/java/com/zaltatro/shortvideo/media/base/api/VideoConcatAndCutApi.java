// Stand-in for the maker's native media engine (not served by any package): no concatenation here.
package com.zaltatro.shortvideo.media.base.api;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;

/**
 * Repeats a video that is shorter than durationS seconds and cuts the result to exactly that
 * length, written to outputPath. Joining and cutting need the native engine this build lacks:
 * execute reports onFail and writes no output.
 */
public class VideoConcatAndCutApi {

    private final String inputPath;
    private final float durationS;
    private final String outputPath;
    private IProcessCallback callback;

    public VideoConcatAndCutApi(String inputPath, float durationS, String outputPath) {
        this.inputPath = inputPath;
        this.durationS = durationS;
        this.outputPath = outputPath;
    }

    public void setCallBack(IProcessCallback callback) {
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
            new Thread(work, "VideoConcatAndCutApi").start();
        } else {
            work.run();
        }
    }
}
