package com.zaltatro.dorvatia.allinone.watch.mobilelive.common;

import com.zaltatro.dorvatia.allinone.watch.song.event.SongEvent;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongOrderPanel;

import java.lang.ref.WeakReference;

public class SongEventHolder {
    private WeakReference<SongOrderPanel> songUiRef;
    private SongEvent eventSource;
    private long startTime;

    public SongEventHolder(SongOrderPanel songUi, SongEvent eventSource, long startTime) {
        this.songUiRef = new WeakReference<>(songUi);
        this.eventSource = eventSource;
        this.startTime = startTime;
    }
}
