/*
 * Minimal P3 payload that FollowBiHelper fills when no room-entry entity is recorded.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FollowBiEntity implements BaseEntity {
    private String fo;
    private String first_entrance;

    /**
     * Unlike fo and first_entrance, which stay null until set, sid starts empty and has no getter.
     */
    private String sid = "";

    public String getFo() {
        return fo;
    }

    public void setFo(String fo) {
        this.fo = fo;
    }

    public String getFirst_entrance() {
        return first_entrance;
    }

    public void setFirst_entrance(String first_entrance) {
        this.first_entrance = first_entrance;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
