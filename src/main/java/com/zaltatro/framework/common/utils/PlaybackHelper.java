package com.zaltatro.framework.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.android.common.widget.StateHelper;
import com.zaltatro.framework.image.cover.CoverLoader;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * The player of a song list page: binds the playback service for the page when created, and
 * lets go of the page's context on release. It is also the cover source of the page's song list.
 */
public class PlaybackHelper implements CoverLoader {

    private Context context;

    public PlaybackHelper(Context context) {
        this.context = context;
        PlaybackServiceUtil.bindService(context);
    }

    public void release() {
        context = null;
    }

    /**
     * Song covers by hash live in the host player's album-art store, which this app does not
     * carry: no cover is at hand, and the lists show their default cover.
     */
    @Override
    public Bitmap loadCover(String hash, String displayName, StateHelper.SlotHolder holder) {
        return null;
    }
}
