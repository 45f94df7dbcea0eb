package com.zaltatro.dorvatia.modul.mainframe.bi.jank.monitor;

import com.zaltatro.dorvatia.modul.mainframe.bi.jank.FrameCollector;
import com.zaltatro.dorvatia.modul.mainframe.bi.jank.FrameDisplayProfile;

/**
 * Feeds the frames of FrameDisplayProfile into a FrameCollector while it is registered there.
 */
public class FrameMonitor implements FrameDisplayProfile.FrameListener {

    private final FrameCollector collector;

    public FrameMonitor(FrameCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onFrame(long frameTimeNanos, long framePeriodNanos) {
        collector.onFrame(frameTimeNanos, framePeriodNanos);
    }

    public void reset() {
        collector.reset();
    }

    /** Jank time in milliseconds since the last reset. */
    public long getJankTime() {
        return collector.getJankTimeMs();
    }

    public int getLevel() {
        return collector.getLevel();
    }
}
