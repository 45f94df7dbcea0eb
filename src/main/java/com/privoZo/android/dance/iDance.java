package com.privoZo.android.dance;

import android.content.ContextWrapper;

import com.privoZo.android.aicore.AIReport;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Dance recognition of camera frames, on DanceRecognition: initNet loads the model, each
 * DanceClyerInference call feeds one frame, getResults gives the latest result.
 */
public class iDance {

    private static final AtomicLong counter = new AtomicLong(0);

    private final String modelPath;
    private final AIReport.AIReporter reporter;
    private final DanceRecognition recognition = new DanceRecognition();

    public iDance(ContextWrapper context, String modelPath, AIReport.AIReporter reporter) {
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
        recognition.setTimeInterval(interval);
    }

    /**
     * Loads the model; batchSize frames make one recognition (the model's default when not
     * positive). Threads, camera size and timeouts are the model's own. Returns 0 on success.
     */
    public int initNet(int threadCount, int cameraWidth, int cameraHeight, int batchSize, int minTimeoutMs, int maxTimeoutMs) {
        DanceResult.DanceInitInfo info = new DanceResult.DanceInitInfo();
        if (batchSize > 0) {
            info.framesSet = batchSize;
        }
        return recognition.init(modelPath, info, reporter);
    }

    /** Feeds one frame (timestamp in ms); 0 when it was taken. */
    public int DanceClyerInference(byte[] data, int width, int height, long timestamp) {
        counter.incrementAndGet();
        if (data == null || width <= 0 || height <= 0) {
            return -1;
        }
        int channels = Math.max(1, data.length / (width * height));
        return recognition.forward(data, width, height, channels, null);
    }

    public DanceInfo getResults() {
        return DanceInfo.from(recognition.getResult());
    }

    public void DanceClyerDeinit() {
        recognition.releaseNet();
    }
}
