package com.privoZo.android.huwai;

import android.content.ContextWrapper;

import com.privoZo.android.aicore.AIReport;
import com.privoZo.android.aicore.ErrCode;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Outdoor scene recognition of camera frames. Its engine is a native library the AI core does not
 * carry: initNet answers ERR_OF_LOAD_SO_FAILED, inference is refused and no result is made. Calls
 * are still counted for AIReport.
 */
public class iHuwai {

    private static final AtomicLong counter = new AtomicLong(0);

    private final String modelPath;
    private final AIReport.AIReporter reporter;
    private long timeInterval;
    private boolean ready;

    public iHuwai(ContextWrapper context, String modelPath, AIReport.AIReporter reporter) {
        this.modelPath = modelPath;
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

    /** Loads the model; 0 on success, else an error code. */
    public int initNet(int mode, int cameraWidth, int cameraHeight, int threadCount, String platform) {
        ready = false;
        return ErrCode.ERR_OF_LOAD_SO_FAILED.code;
    }

    /** Feeds one frame (timestamp in ms); 0 when it was taken. */
    public int HuwaiClyerInference(byte[] data, int width, int height, long timestamp) {
        counter.incrementAndGet();
        return ready ? 0 : ErrCode.ERR_OF_HAS_BEEN_RELEASED.code;
    }

    /** The latest result; an empty one (no type, returnFlag 0) while nothing was recognised. */
    public HuwaiInfo getResults() {
        return new HuwaiInfo();
    }

    public void HuwaiClyerDeinit() {
        ready = false;
    }
}
