package com.zaltatro.dorvatia.dynamics.event;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Posted when the comment count of a dynamic or short video changes, with up to two top comments
 * to show under it. Listeners name the same values differently, so each value is also offered
 * under those names; all are set once, in the constructor.
 */
public class CommentCountEvent {
    /** What the id belongs to (1 dynamic, 3 short video). */
    public final int type;
    public final int dynamicType;
    public final int idType;
    public final int srcType;
    public final int targetType;

    public final String id;
    public final String dynamicId;
    public final String dynamicsId;
    public final String targetId;

    public final long count;
    public final long commentCount;

    public final DynamicsDetailEntity.DynamicsComments topOneComments;
    public final DynamicsDetailEntity.DynamicsComments topTwoComments;

    public CommentCountEvent(int type, long count, String id, DynamicsDetailEntity.DynamicsComments topOneComments) {
        this(type, count, id, topOneComments, null);
    }

    public CommentCountEvent(int type, long count, String id, DynamicsDetailEntity.DynamicsComments topOneComments,
                             DynamicsDetailEntity.DynamicsComments topTwoComments) {
        this.type = type;
        this.dynamicType = type;
        this.idType = type;
        this.srcType = type;
        this.targetType = type;
        this.id = id;
        this.dynamicId = id;
        this.dynamicsId = id;
        this.targetId = id;
        this.count = count;
        this.commentCount = count;
        this.topOneComments = topOneComments;
        this.topTwoComments = topTwoComments;
    }
}
