package com.zaltatro.dorvatia.dynamics.event;

/**
 * Posted when a like or unlike of a dynamic or short video finishes, or when a fresh like count
 * for it is known. Listeners name the same values differently, so each value is also offered
 * under those names; all are set once, in the constructor.
 */
public class DynamicLikeStatEvent {
    /** What the id belongs to (3 short video). */
    public final int type;
    public final int dynamicType;
    public final int entityType;
    public final int idType;
    public final int srcType;
    public final int targetType;

    public final String id;
    public final String dynamicId;
    public final String targetId;
    public final String videoId;

    /** 1 liked, 0 not liked: the state the request asked for. */
    public final int isLike;
    public final int likeState;
    public final int likeStatus;
    public final int action;

    /** Whether the request went through; a listener rolls its optimistic change back when not. */
    public final boolean success;
    public final boolean isSuccess;
    public final boolean succeeded;
    public final boolean fromSelf;
    public final boolean isSelfAction;

    /** Only the like count changed; likeCount holds it. */
    public final boolean countOnly;
    public final boolean isCountUpdate;
    public final boolean isCountSync;
    public final boolean onlyUpdateCount;
    public final boolean syncCount;
    public final boolean updateCountOnly;
    public final long likeCount;

    /** The result of a like (isLike 1) or unlike (0) request. */
    public DynamicLikeStatEvent(int type, int isLike, boolean success, String id) {
        this(type, id, isLike, success, false, 0L);
    }

    /** A like count for the id, read from the server. */
    public DynamicLikeStatEvent(int type, String id, boolean success, long likeCount) {
        this(type, id, 0, success, true, likeCount);
    }

    private DynamicLikeStatEvent(int type, String id, int isLike, boolean success, boolean countOnly, long likeCount) {
        this.type = type;
        this.dynamicType = type;
        this.entityType = type;
        this.idType = type;
        this.srcType = type;
        this.targetType = type;
        this.id = id;
        this.dynamicId = id;
        this.targetId = id;
        this.videoId = id;
        this.isLike = isLike;
        this.likeState = isLike;
        this.likeStatus = isLike;
        this.action = isLike;
        this.success = success;
        this.isSuccess = success;
        this.succeeded = success;
        this.fromSelf = success;
        this.isSelfAction = success;
        this.countOnly = countOnly;
        this.isCountUpdate = countOnly;
        this.isCountSync = countOnly;
        this.onlyUpdateCount = countOnly;
        this.syncCount = countOnly;
        this.updateCountOnly = countOnly;
        this.likeCount = likeCount;
    }
}
