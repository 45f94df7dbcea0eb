package com.zaltatro.dorvatia.allinone.watch.follow;

/**
 * The user followed (action 1) or unfollowed (action 0) the star with the given kugou id.
 */
public class FollowEvent {
    public final long kugouId;
    public final int action;

    public FollowEvent(long kugouId, int action) {
        this.kugouId = kugouId;
        this.action = action;
    }
}
