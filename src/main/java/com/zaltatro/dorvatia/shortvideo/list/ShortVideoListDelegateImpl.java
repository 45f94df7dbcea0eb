package com.zaltatro.dorvatia.shortvideo.list;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.shortvideo.ShortVideoListDelegate;

/**
 * The short video list over a live room (its float window), as the live base creates it for a
 * host activity and its room host (LiveBaseApi.getShortVideoListDelegate).
 */
public class ShortVideoListDelegateImpl implements ShortVideoListDelegate {

    private final Activity hostActivity;
    private final LiveRoomHost roomHost;

    public ShortVideoListDelegateImpl(Activity hostActivity, LiveRoomHost roomHost) {
        this.hostActivity = hostActivity;
        this.roomHost = roomHost;
    }
}
