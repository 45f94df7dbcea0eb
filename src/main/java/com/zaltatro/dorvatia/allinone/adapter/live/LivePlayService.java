package com.zaltatro.dorvatia.allinone.adapter.live;

import android.content.Context;

import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * What the app does when a live stream starts playing outside a room (e.g. the search result's star preview): the
 * music player stops playing over it.
 */
public class LivePlayService {

    public static final LivePlayService INSTANCE = new LivePlayService();

    /** A live stream shows its first frame: the music that plays (outside kuqun mode) is paused. */
    public void onLivePlayStarted(Context context) {
        if (PlaybackServiceUtil.isPlaying() && !PlaybackServiceUtil.isKuqunMode()) {
            PlaybackServiceUtil.pause();
        }
    }
}
