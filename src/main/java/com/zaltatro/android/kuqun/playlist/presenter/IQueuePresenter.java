package com.zaltatro.android.kuqun.playlist.presenter;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.musicfees.MusicFeesCallback;
import com.zaltatro.common.player.manager.Initiator;

import java.util.List;

/**
 * What the song queue view asks of its presenter: loading the group's queue page by page,
 * refreshing and moving songs, play requests and the local song cache.
 */
public interface IQueuePresenter extends Unsubscribable {

    void loadPlaylist(int groupId, int listMode, boolean refresh);

    void refreshSongs(int groupId, KGMusicFavWrapper song);

    void loadSongPair(int groupId, KGMusicFavWrapper first, KGMusicFavWrapper second);

    void requestPlay(KGMusicFavWrapper wrapper, int mode, long mixId);

    void cacheSongs(List<KGMusicFavWrapper> songs);

    void playWithFees(KGMusicFavWrapper wrapper, Initiator initiator, MusicFeesCallback callback);

    /** Favourites the song: adds it to the current playlist (the favourites) and marks it. */
    void collectSong(KGMusicFavWrapper wrapper, Initiator initiator, String sourcePath);

    boolean isLoading();

    /** True once a page came back short (under 20 songs): no further page is asked for. */
    boolean isAtEnd();
}
