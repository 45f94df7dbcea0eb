package com.zaltatro.common.userCenter;

/**
 * Same fields as UserRecord: the user, the kind of change and its state (level).
 */
public class UserRecordSnapshot {
    private long userid;
    private int kind;
    private int level;

    public UserRecordSnapshot(long userId, int kind, int level) {
        this.userid = userId;
        this.kind = kind;
        this.level = level;
    }

    public long getUserid() {
        return userid;
    }

    public int getKind() {
        return kind;
    }

    /** The state the change left the user in (1: muted, to the seat list). */
    public int getState() {
        return level;
    }
}
