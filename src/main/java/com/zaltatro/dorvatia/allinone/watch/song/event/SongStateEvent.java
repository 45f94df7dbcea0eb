package com.zaltatro.dorvatia.allinone.watch.song.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The page state of the song panel; 2 hides its more view, and subscribers ignore states of zero
 * or below.
 */
public class SongStateEvent implements BaseMarker {
    public final int state;

    public SongStateEvent(int state) {
        this.state = state;
    }
}
