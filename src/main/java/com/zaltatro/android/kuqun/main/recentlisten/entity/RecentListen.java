/*
 * Holds one recently listened group id, with equality and hashing on that id alone, so list and
 * set lookups treat two entries for the same group as equal; group 5 hashes to (5+37)*37 = 1554.
 */
package com.zaltatro.android.kuqun.main.recentlisten.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;

public class RecentListen implements BaseEntity, Serializable {

    public int groupId;

    public RecentListen(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "playing kuqun id : " + groupId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecentListen && groupId == ((RecentListen) o).groupId;
    }

    @Override
    public int hashCode() {
        return (groupId + 37) * 37;
    }
}
