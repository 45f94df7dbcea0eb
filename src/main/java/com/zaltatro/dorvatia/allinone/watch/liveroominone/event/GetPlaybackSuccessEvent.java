package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity;

import java.util.List;

/**
 * The playback (replay) of a room was loaded for the floating window: what plays, the entries to
 * play, which entry plays and from which position (ms).
 */
public class GetPlaybackSuccessEvent {
    public final PlayBackBean playback;
    public final List<PlaybackEntity> streams;
    public final int index;
    public final long seek;

    public GetPlaybackSuccessEvent(PlayBackBean playback, List<PlaybackEntity> streams, int index, long seek) {
        this.playback = playback;
        this.streams = streams;
        this.index = index;
        this.seek = seek;
    }
}
