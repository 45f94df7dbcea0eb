package com.zaltatro.framework.playlist;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGPlaylistMusic;
import com.zaltatro.framework.database.PlaylistMusicDao;

import java.util.List;

/** Loads the songs of a local playlist for a page that lists them. */
public final class PlaylistMusicLoader {

    private PlaylistMusicLoader() {
    }

    /** The songs of playlist playListId, newest added first, each marked with the page (sourcePath) that lists it. */
    public static List<KGPlaylistMusic> loadPlaylistMusics(int playListId, String sourcePath) {
        List<KGPlaylistMusic> list = PlaylistMusicDao.getPlaylistMusics(playListId, true, "");
        for (KGPlaylistMusic playlistMusic : list) {
            KGMusic music = playlistMusic.getKgMusic();
            if (music != null) {
                music.setSource(sourcePath);
            }
        }
        return list;
    }

    /** Gives each song without a display name the name "artist - track" the song lists show. */
    public static void prepareMusics(List<KGPlaylistMusic> list) {
        if (list == null) {
            return;
        }
        for (KGPlaylistMusic playlistMusic : list) {
            KGMusic music = playlistMusic.getKgMusic();
            if (music != null && TextUtils.isEmpty(music.getDisplayName())) {
                String artist = music.getArtistName();
                String track = music.getTrackName();
                music.setDisplayName(TextUtils.isEmpty(artist) ? track : artist + " - " + track);
            }
        }
    }
}
