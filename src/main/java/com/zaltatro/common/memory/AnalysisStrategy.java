package com.zaltatro.common.memory;

/**
 * When a heap analysis may start: only when the app goes to the background, only when the
 * retained count reaches the threshold, or on both.
 */
public abstract class AnalysisStrategy {

    public static final AnalysisStrategy BACKGROUND_ONLY = new BackgroundOnly();
    public static final AnalysisStrategy LEAK_COUNT_ONLY = new LeakCountOnly();
    public static final AnalysisStrategy BOTH = new Both();

    private AnalysisStrategy() {
    }

    public static final class BackgroundOnly extends AnalysisStrategy {
        private BackgroundOnly() {
        }
    }

    public static final class LeakCountOnly extends AnalysisStrategy {
        private LeakCountOnly() {
        }
    }

    public static final class Both extends AnalysisStrategy {
        private Both() {
        }
    }
}
