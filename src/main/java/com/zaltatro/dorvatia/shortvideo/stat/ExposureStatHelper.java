package com.zaltatro.dorvatia.shortvideo.stat;

import java.util.List;

/**
 * Reports which items of a list the user has seen. Each item is reported once until reset.
 */
public interface ExposureStatHelper<T> {

    /** Starts tracking a new list and reports its visible items after delayMillis. */
    void track(List<T> list, long delayMillis);

    /** Reports the visible items of data that were not reported yet. */
    void reportExposure(List<T> data);

    /** Forgets what was reported, for a list whose items were replaced. */
    void reset();

    /** Stops tracking; pending reports are dropped. */
    void release();
}
