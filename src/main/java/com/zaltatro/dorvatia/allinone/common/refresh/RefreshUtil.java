package com.zaltatro.dorvatia.allinone.common.refresh;

/**
 * Decides when a swipe list (rooms, short videos) fetches its next page: once the user is within
 * {@link #NEXT_PAGE_THRESHOLD} items of the end of what is loaded, and only while more pages exist.
 */
public class RefreshUtil {

    public static final RefreshUtil INSTANCE = new RefreshUtil();

    /** Items left after the current one at which the next page is requested. */
    public static final int NEXT_PAGE_THRESHOLD = 3;

    public interface RefreshStrategy {
        boolean canRefreshToNextPage(int position, int size, boolean hasMore);
    }

    private RefreshStrategy refreshStrategy = new ThresholdStrategy(NEXT_PAGE_THRESHOLD);

    private RefreshUtil() {
    }

    public RefreshStrategy getRefreshStratey() {
        return refreshStrategy;
    }

    public void setRefreshStrategy(RefreshStrategy strategy) {
        if (strategy != null) {
            this.refreshStrategy = strategy;
        }
    }

    /** Refreshes when at most threshold items follow the position. */
    public static class ThresholdStrategy implements RefreshStrategy {
        private final int threshold;

        public ThresholdStrategy(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public boolean canRefreshToNextPage(int position, int size, boolean hasMore) {
            if (!hasMore || position < 0) {
                return false;
            }
            return size - 1 - position <= threshold;
        }
    }
}
