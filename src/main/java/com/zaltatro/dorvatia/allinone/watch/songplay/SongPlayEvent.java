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

    public SongPlayEvent(int listType, boolean statusChanged) {
        this(listType, statusChanged, 0, null);
    }

    public SongPlayEvent(int listType, boolean statusChanged, long kugouId, DynamicsDetailEntity.DynamicsSong song) {
        this.listType = listType;
        this.statusChanged = statusChanged;
        this.kugouId = kugouId;
        this.song = song;
    }
}
