package com.zaltatro.dorvatia.allinone.watch.follow;

/**
 * Posted after the user follows (action 1) or unfollows (action 0) a user, so that every page
 * showing that user's follow button can update it.
 */
public class FollowChangeEvent {
    public final int action;
    public final long userId;
    public final long kugouId;
    /** Where the follow was clicked, e.g. "lefttop_fl", "dynamics_list"; may be null. */
    public final String source;
    public final String shortVideoId;
    /** Set by the dynamics list when the follow was made on its follow tab. */
    public boolean fromFollowTab;

    public FollowChangeEvent(int action, long userId) {
        this(action, userId, null, null, 0L);
    }

    public FollowChangeEvent(int action, long userId, String source, String shortVideoId, long kugouId) {
        this.action = action;
        this.userId = userId;
        this.source = source;
        this.shortVideoId = shortVideoId;
        this.kugouId = kugouId;
    }
}
