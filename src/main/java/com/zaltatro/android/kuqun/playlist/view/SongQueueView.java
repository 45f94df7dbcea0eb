/*
 * Song queue view contract that QueueLayout implements: it receives paged song lists or load
 * errors, plus the edit results of deleting songs and pinning them to the top.
 */
package com.zaltatro.android.kuqun.playlist.view;

import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.player.bean.SongQueue;
import com.zaltatro.android.kuqun.songlist.protocol.SongEditProtocol;

import java.util.List;

public interface SongQueueView extends BaseQueueView {
    /**
     * A null list means an error when isError is true, and the end of the list when it is false.
     */
    void onSongListLoaded(List<KGMusicFavWrapper> data, boolean isError);

    void onDeleteSongResult(SongEditProtocol.EditResult editResult, boolean success, SongQueue songQueue);

    void onSetTopResult(SongEditProtocol.EditResult editResult);
}
