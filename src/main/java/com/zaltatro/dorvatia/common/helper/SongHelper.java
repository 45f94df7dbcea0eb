package com.zaltatro.dorvatia.common.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.modul.album.entity.AlbumDetailEntity;

/**
 * Serves the song rows of a star's music list: it knows whose songs they are (setUser) and
 * turns a tap on a song's album into the album detail the page shows.
 */
public class SongHelper {

    /** The page that shows the album of a song. */
    public interface Listener {
        void onAlbumDetail(AlbumDetailEntity albumEntity);
    }

    /** The star the songs belong to. */
    public static class SongInfo {
        public final long kugouId;
        public final long userId;
        public final int roomId;
        public final String nickName;
        public final String userLogo;

        public SongInfo(long kugouId, long userId, int roomId, String nickName, String userLogo) {
            this.kugouId = kugouId;
            this.userId = userId;
            this.roomId = roomId;
            this.nickName = nickName;
            this.userLogo = userLogo;
        }
    }

    private final Activity activity;
    private final Listener listener;
    private SongInfo user;

    public SongHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setUser(SongInfo user) {
        this.user = user;
    }

    public SongInfo getUser() {
        return user;
    }

    /** Whether the song has an album that showAlbum can open. */
    public boolean hasAlbum(FxSong song) {
        return song != null && parseAlbumId(song.albumId) > 0;
    }

    /** Hands the album of the song to the listener; songs without a valid album id are ignored. */
    public void showAlbum(FxSong song) {
        if (song == null || listener == null || activity == null || activity.isFinishing()) {
            return;
        }
        long albumId = parseAlbumId(song.albumId);
        if (albumId <= 0) {
            return;
        }
        AlbumDetailEntity album = new AlbumDetailEntity();
        album.albumId = albumId;
        listener.onAlbumDetail(album);
    }

    private static long parseAlbumId(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return 0;
        }
        try {
            return Long.parseLong(albumId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
