package com.zaltatro.common.userCenter;

/**
 * Same fields as UserRecord. Only userid and kind can be read; level is stored but never exposed.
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
}
