/*
 * Plain record of one user's ids, name and enabled flag, fixed at construction, plus a mutable
 * count.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

public class UserRecord {
    public final long userId;
    public final long kugouId;
    public final String name;
    public final boolean enabled;
    /**
     * The only non-final field; it starts at 0 and callers change it directly.
     */
    public int count = 0;

    public UserRecord(long userId, long kugouId, String name, boolean enabled) {
        this.userId = userId;
        this.kugouId = kugouId;
        this.name = name;
        this.enabled = enabled;
    }
}
