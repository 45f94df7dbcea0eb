/*
 * Public holder pairing a user id (uid) with a sound-strength level (lev); both fields are public
 * and mutable.
 */
package com.zaltatro.android.zego.kuqun;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 提供给外部调用的群成员音效强度
 */
public class UserSound implements BaseEntity {

    public UserSound(long userId, int lev) {
        this.uid = userId;
        this.lev = lev;
    }

    public long uid;
    public int lev;//音量强度
}
