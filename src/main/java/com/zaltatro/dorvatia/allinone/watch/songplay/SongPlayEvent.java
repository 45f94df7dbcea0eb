package com.zaltatro.dorvatia.allinone.watch.songplay;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Posted by a dynamics song list: either the playing song's status changed (statusChanged, no
 * song), or a song row was tapped to play (the star's kugou id and the song).
 */
public class SongPlayEvent {
    public final int listType;
    public final boolean statusChanged;
    public final long kugouId;
    public final DynamicsDetailEntity.DynamicsSong song;

    /**
     * For the song play window: 1 when a song row was tapped to play, -1 when only the playing
     * song's status changed (the window keeps what it shows). paused is never set by a tap.
     * audioId and title name the tapped song; extra is the song itself.
     */
    public final int state;
    public final boolean paused;
    public final String audioId;
    public final String title;
    public final DynamicsDetailEntity.DynamicsSong extra;

    public SongPlayEvent(int listType, boolean statusChanged) {
        this(listType, statusChanged, 0, null);
    }

    public SongPlayEvent(int listType, boolean statusChanged, long kugouId, DynamicsDetailEntity.DynamicsSong song) {
        this.listType = listType;
        this.statusChanged = statusChanged;
        this.kugouId = kugouId;
        this.song = song;
        this.state = statusChanged ? -1 : 1;
        this.paused = false;
        this.audioId = song != null ? song.audioId : null;
        this.title = song != null ? song.songName : null;
        this.extra = song;
    }
}
