package com.zaltatro.common.memory;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * Settings of the leak monitor. Whether this install analyses heaps is drawn once from the remote
 * sample rate; the minimum interval between analyses is the remote sample interval.
 */
public class LeakMonitorConfig {

    private static final int DEFAULT_LEAK_COUNT_THRESHOLD = 5;
    /** 0: external files dir, 1: internal files dir. */
    private static final int DEFAULT_DUMP_LOCATION = 1;
    /** 0: analyse right after the dump, 1: analyse on the next launch. */
    private static final int DEFAULT_ANALYSIS_TIMING = 1;

    private static volatile LeakMonitorConfig sInstance;

    private Boolean analysisEnabled;

    public static LeakMonitorConfig getInstance() {
        if (sInstance == null) {
            synchronized (LeakMonitorConfig.class) {
                if (sInstance == null) {
                    sInstance = new LeakMonitorConfig();
                }
            }
        }
        return sInstance;
    }

    public int leakCountThreshold() {
        return DEFAULT_LEAK_COUNT_THRESHOLD;
    }

    public AnalysisStrategy analysisStrategy() {
        return AnalysisStrategy.BOTH;
    }

    public synchronized boolean isAnalysisEnabled() {
        if (analysisEnabled == null) {
            analysisEnabled = Math.random() < RemoteConfig.getMemoryLeakSampleRate();
        }
        return analysisEnabled;
    }

    public long analysisIntervalSeconds() {
        return RemoteConfig.getMemoryLeakSampleInterval();
    }

    public int dumpLocation() {
        return DEFAULT_DUMP_LOCATION;
    }

    public int analysisTiming() {
        return DEFAULT_ANALYSIS_TIMING;
    }
}
