package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity;

import java.util.List;

/**
 * The playback list of the room was loaded: the entries, whether it was the first load, which
 * entry plays and from which position (ms), and the room's playback info.
 */
public class PlaybackListEvent {
    public final List<PlaybackEntity> entities;
    public final boolean initialLoad;
    public final int playIndex;
    public final long playPositionMs;
    public RoomPlayBackInfo roomPlayBackInfo;

    public PlaybackListEvent(List<PlaybackEntity> entities, boolean initialLoad, int playIndex, long playPositionMs) {
        this.entities = entities;
        this.initialLoad = initialLoad;
        this.playIndex = playIndex;
        this.playPositionMs = playPositionMs;
    }
}
