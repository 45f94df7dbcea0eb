/*
 * Keeps the current song list id and a pending flag in static fields. markPending marks only when
 * an id is set. finishSongList clears the flag, optionally sends a stop request for the room,
 * announces the change, then forgets the id.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event.SongListChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.SongStopRequest;

import de.greenrobot.event.EventBus;

/**
 * 歌单状态管理
 */
public class SongListHelper {

    private static String songListId;
    private static boolean pending;

    public static String getSongListId() {
        return songListId;
    }

    public static void setSongListId(String songListId) {
        SongListHelper.songListId = songListId;
    }

    public static void markPending() {
        if (TextUtils.isEmpty(songListId)) return;
        pending = true;
    }

    public static void clearSongList() {
        finishSongList(true);
    }

    public static void finishSongList(boolean stopSongList) {
        pending = false;
        if (stopSongList) {
            // The three callbacks are empty, so a failed stop is neither retried nor reported.
            new SongStopRequest(ApplicationController.getContext()).request(MobileLiveStaticCache.getRoomId5(), songListId, new NetworkCallbacks.BaseStringCallback() {
                @Override
                public void onFail(Integer errorCode, String errorMessage) {

                }

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onSuccess(String data) {

                }
            });
        }
        // Posted before songListId is nulled so subscribers receive the id that just ended; with
        // no id set, the event carries null.
        EventBus.getDefault().post(new SongListChangeEvent(songListId));
        songListId = null;
    }
}
