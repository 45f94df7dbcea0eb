// Stand-in for the maker's native media engine (not served by any package): no decoding here.
package com.zaltatro.shortvideo.media.base.api;

import com.zaltatro.shortvideo.media.base.ffmpeg.IProcessCallback;

/**
 * Decodes durationS seconds of an audio file, from startMs milliseconds on, into a raw PCM file.
 * Decoding needs the native engine, which this build lacks: execute reports onFail and writes no
 * PCM file.
 */
public class AudioExtractPcmApi {

    private final String audioPath;
    private final int startMs;
    private final float durationS;
    private final String pcmPath;
    private IProcessCallback callback;

    public AudioExtractPcmApi(String audioPath, int startMs, float durationS, String pcmPath) {
        this.audioPath = audioPath;
        this.startMs = startMs;
        this.durationS = durationS;
        this.pcmPath = pcmPath;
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
            new Thread(work, "AudioExtractPcmApi").start();
        } else {
            work.run();
        }
    }
}
