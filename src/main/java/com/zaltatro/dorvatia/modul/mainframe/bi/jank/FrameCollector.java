package com.zaltatro.dorvatia.modul.mainframe.bi.jank;

/**
 * Adds up the jank of a run of frames. A frame that takes two frame periods or more is a jank and
 * its time beyond one period counts as jank time; one of three periods or more is a big jank.
 */
public class FrameCollector {

    public static final int LEVEL_SMOOTH = 0;
    public static final int LEVEL_JANK = 1;
    public static final int LEVEL_BIG_JANK = 2;

    private long lastFrameNanos;
    private long jankNanos;
    private int frameCount;
    private int jankCount;
    private int level = LEVEL_SMOOTH;

    public void onFrame(long frameTimeNanos, long framePeriodNanos) {
        if (lastFrameNanos > 0 && framePeriodNanos > 0) {
            long interval = frameTimeNanos - lastFrameNanos;
            if (interval > 0) {
                frameCount++;
                long periods = interval / framePeriodNanos;
                if (periods >= 2) {
                    jankCount++;
                    jankNanos += interval - framePeriodNanos;
                    level = Math.max(level, periods >= 3 ? LEVEL_BIG_JANK : LEVEL_JANK);
                }
            }
        }
        lastFrameNanos = frameTimeNanos;
    }

    public void reset() {
        lastFrameNanos = 0;
        jankNanos = 0;
        frameCount = 0;
        jankCount = 0;
        level = LEVEL_SMOOTH;
    }

    /** Jank time since the last reset, in milliseconds. */
    public long getJankTimeMs() {
        return jankNanos / 1_000_000L;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getJankCount() {
        return jankCount;
    }

    /** The worst jank seen since the last reset (LEVEL_*). */
    public int getLevel() {
        return level;
    }
}
