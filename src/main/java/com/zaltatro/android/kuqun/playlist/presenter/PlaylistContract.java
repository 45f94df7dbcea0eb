/*
 * Operations the playlist view asks of its presenter for KGMusicFavWrapper songs: moving,
 * replacing, inserting and showing them, playing directly or after a fee check, and reporting DJ
 * mode and loading state.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.common.musicfees.MusicFeesCallback;
import com.zaltatro.common.player.manager.Initiator;

import java.util.List;

public interface PlaylistContract extends Unsubscribable {

    void moveSong(int from, int to, boolean isDjMode);

    void replaceSong(int songPosition, KGMusicFavWrapper currentWrapper, KGMusicFavWrapper songWrapper);

    void playSong(KGMusicFavWrapper wrapper, int position, long startTime);

    void playWithFees(KGMusicFavWrapper wrapper, Initiator initiator, MusicFeesCallback callback);

    void insertSong(int position, KGMusicFavWrapper wrapper);

    void showSongs(List<KGMusicFavWrapper> allWrappers);

    boolean isDjMode();

    boolean isLoading();
}
