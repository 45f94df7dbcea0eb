package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The placeholder row of a room list while it has no rooms: state 0 loading (shimmer), any other
 * state a failed or empty load that a tap retries.
 */
public class ShimmerStateEntity implements BaseEntity {
    public static final int STATE_LOADING = 0;

    public int state;
    /** Text shown for a failed or empty load. */
    public String message = "";

    public boolean isLoading() {
        return state == STATE_LOADING;
    }
}
