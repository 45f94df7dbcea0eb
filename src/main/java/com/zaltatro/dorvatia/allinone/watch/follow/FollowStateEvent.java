package com.zaltatro.dorvatia.allinone.watch.follow;

/**
 * Posted when the follow state of a star changes from a content item (a dynamic or a video),
 * keyed by the star's kugou id; action is 1 for follow, 0 for unfollow.
 */
public class FollowStateEvent {
    /** Id of the item the follow was made from. */
    public final String id;
    public final long kugouId;
    public final int action;
    /** The star's user id where the sender knows it, else 0 (then only kugouId identifies the star). */
    public long userId;

    public FollowStateEvent(String id, long kugouId, boolean follow) {
        this.id = id;
        this.kugouId = kugouId;
        this.action = follow ? 1 : 0;
    }
}
