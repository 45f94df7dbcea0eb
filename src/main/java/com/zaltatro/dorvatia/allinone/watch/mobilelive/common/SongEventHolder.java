package com.zaltatro.dorvatia.allinone.watch.mobilelive.common;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SongOrderEvent;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongOrderPanel;

import java.lang.ref.WeakReference;

public class SongEventHolder {
    private WeakReference<SongOrderPanel> songUiRef;
    private SongOrderEvent eventSource;
    private long startTime;

    public SongEventHolder(SongOrderPanel songUi, SongOrderEvent eventSource, long startTime) {
        this.songUiRef = new WeakReference<>(songUi);
        this.eventSource = eventSource;
        this.startTime = startTime;
    }
}
