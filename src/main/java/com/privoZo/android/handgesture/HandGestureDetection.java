package com.privoZo.android.handgesture;

import android.content.Context;

import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hand gesture detection of camera frames, one frame every interval ms. Its engine is a native
 * library of its own that the AI core does not carry (the core has no gesture mode): every frame
 * answers no result (null), which the callers read as "no gesture". Calls are still counted for
 * AIReport.
 */
public class HandGestureDetection {

    private static final AtomicLong counter = new AtomicLong(0);

    private final String modelPath;
    private final int interval;
    private final AIReport.AIReporter reporter;
    private long timeInterval;
    private int trackSequences;

    public HandGestureDetection(Context context, String modelPath, int interval, AIReport.AIReporter reporter) {
        this.modelPath = modelPath;
        this.interval = interval;
        this.reporter = reporter;
    }

    public static AtomicLong getCounter() {
        return counter;
    }

    public static void clearCounter() {
        counter.set(0);
    }

    /** How often (ms) the call counts are reported. */
    public void setTimeInterval(long interval) {
        this.timeInterval = interval;
    }

    /** How many frames a hand is tracked before it is detected again. */
    public void setmTrackSequnces(int trackSequences) {
        this.trackSequences = trackSequences;
    }

    /** The gesture in one frame (orientation in degrees), or null when none was detected. */
    public HandGestureDetectionInfo HandGestureDetectionInference(byte[] data, int width, int height, int orientation) {
        counter.incrementAndGet();
        return null;
    }

    public void deinit() {
        trackSequences = 0;
    }
}
