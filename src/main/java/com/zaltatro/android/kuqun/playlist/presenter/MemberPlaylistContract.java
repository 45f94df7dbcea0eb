/*
 * Operations the member-playlist view asks of its presenter: loading and refreshing the kuqun
 * queue, applying a song-deletion intent, and playing a song directly or after a fee check.
 */
package com.zaltatro.android.kuqun.playlist.presenter;

import android.content.Intent;

import com.zaltatro.android.kuqun.kuqunMembers.KuqunMusicHolder;
import com.zaltatro.common.musicfees.MusicFeesCallback;
import com.zaltatro.common.player.manager.Initiator;

import java.util.ArrayList;

public interface MemberPlaylistContract extends Unsubscribable {

    void loadSongs();

    void deleteSongsFromIntent(Intent intent, KuqunMusicHolder[] members);

    void playSong(KuqunMusicHolder holder, int position, long startTime);

    void playWithFees(KuqunMusicHolder holder, Initiator initiator, MusicFeesCallback callback);

    void refreshSongs(ArrayList<KuqunMusicHolder> members);
}
