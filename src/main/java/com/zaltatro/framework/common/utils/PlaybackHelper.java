package com.zaltatro.framework.common.utils;

import android.content.Context;

import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * The player of a song list page: binds the playback service for the page when created, and
 * lets go of the page's context on release.
 */
public class PlaybackHelper {

    private Context context;

    public PlaybackHelper(Context context) {
        this.context = context;
        PlaybackServiceUtil.bindService(context);
    }

    public void release() {
        context = null;
    }
}
