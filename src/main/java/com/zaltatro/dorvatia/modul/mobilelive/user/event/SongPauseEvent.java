package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star's song was paused (true) or resumed.
 */
public class SongPauseEvent implements BaseMarker {

    public final boolean paused;

    public SongPauseEvent(boolean paused) {
        this.paused = paused;
    }
}
