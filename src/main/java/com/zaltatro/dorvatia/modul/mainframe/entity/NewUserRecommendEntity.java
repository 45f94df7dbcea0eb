/*
 * Holds one recommended room for a new user: roomId, nickName, kugouId, tag and a checked flag.
 * checked is the only field with a setter; it starts false and is toggled through setChecked.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class NewUserRecommendEntity implements BaseEntity {
    private int roomId;
    private String nickName;
    private long kugouId;
    private String tag;
    private boolean checked;

    public int getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
