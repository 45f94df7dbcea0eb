package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The stream says whether the star's app is in the foreground.
 */
public class RunningStateEvent implements BaseMarker {
    public boolean running;

    public RunningStateEvent(boolean running) {
        this.running = running;
    }
}
