package com.zaltatro.dorvatia.allinone.common.refresh;

/**
 * Fetches the next page of a list once the last visible item has passed two thirds of what is
 * loaded, and only while more pages exist.
 */
public class TwoThirdsRefreshStrategy implements RefreshUtil.RefreshStrategy {

    public static final TwoThirdsRefreshStrategy INSTANCE = new TwoThirdsRefreshStrategy();

    private TwoThirdsRefreshStrategy() {
    }

    @Override
    public boolean canRefreshToNextPage(int position, int size, boolean hasMore) {
        if (!hasMore || position < 0 || size <= 0) {
            return false;
        }
        // position is 0-based: with 30 items loaded, position 19 (the 20th item) starts the load
        return (position + 1) * 3 >= size * 2;
    }
}
