/*
 * Pairs a user id with a kind and a level, all set only by the constructor.
 */
package com.zaltatro.common.userCenter;

public class UserRecord {
    private long userid;
    private int kind;
    private int level;

    /**
     * @param userId 用户ID.
     */
    public UserRecord(long userId, int kind, int level) {
        this.userid = userId;
        this.kind = kind;
        this.level = level;
    }
}
