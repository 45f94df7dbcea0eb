/*
 * Single shared reporter that LoadInfo.report calls for start, finish and timeout events, plus a
 * shortcut for creating a LoadInfo.Builder.
 */
package com.zaltatro.common.load;

/**
 * Desc: 上报
 */
public class LoadReporter {
    /**
     * Holder is initialized on the first getInstance call, so class initialization creates
     * INSTANCE exactly once without explicit locking.
     */
    private static class Holder {
        private static final LoadReporter INSTANCE = new LoadReporter();
    }

    public static LoadReporter getInstance() {
        return Holder.INSTANCE;
    }

    public static LoadInfo.Builder newBuilder() {
        return new LoadInfo.Builder();
    }

    public void reportLoadWithUrl(boolean isStart, int pageId, String url, int loadType, boolean successWithWaitMaxTime) {
    }

    public void reportLoad(boolean isStart, int pageId, int loadType, boolean successWithWaitMaxTime) {
    }
}
