package com.zaltatro.dorvatia.allinone.sdk.main.album;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Opens the digital album page of a star's album.
 */
public class AlbumSdk {

    /** What the album page is opened with: the album, the star's user and Kugou ids and the tab. */
    public static class AlbumParams {
        public long albumId;
        public long userId;
        public long kugouId;
        public String nickName;
        public int tab;
        public int isStarAlbum;
    }

    private AlbumSdk() {
    }

    /** Opens the album page for params; nothing happens without an album id or a live activity. */
    public static void openAlbum(Activity activity, AlbumParams params) {
        if (activity == null || activity.isFinishing() || params == null || params.albumId <= 0) {
            return;
        }
        ApplicationController.openAlbumDetail(activity, params.tab, params.albumId,
                String.valueOf(params.kugouId), String.valueOf(params.userId), params.nickName,
                GlobalUser.getKugouId(), params.isStarAlbum);
    }
}
