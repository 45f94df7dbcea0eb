package com.zaltatro.dorvatia.allinone.base.fastream.agent.player;

import android.content.Context;

/**
 * Stand-in: the stream player engine (decoder, renderer, native library) is not rebuilt in this
 * project. This plain player plays nothing; it only keeps the state its callers read (the video
 * size and the time played), which stays 0 while nothing plays, so the code around it runs.
 */
public class PlayerManager {

    private final Context context;

    private int videoWidth;

    private int videoHeight;

    private long playDurationMs;

    public PlayerManager(Context context) {
        this.context = context;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Time played since the current source started, in milliseconds. */
    public long getPlayDurationMs() {
        return playDurationMs;
    }
}
