package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Result of liking (or unliking) a comment: isLike is the state asked for, success whether the
 * server took it.
 */
public class DynamicLikeEvent implements BaseMarker {
    public final long commentId;
    public final boolean isLike;
    public final boolean success;

    public DynamicLikeEvent(long commentId, boolean isLike, boolean success) {
        this.commentId = commentId;
        this.isLike = isLike;
        this.success = success;
    }
}
