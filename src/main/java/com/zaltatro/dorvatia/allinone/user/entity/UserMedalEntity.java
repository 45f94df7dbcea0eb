package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One medal of a user's medal list (userspace/getMedalList); callers look for medalId 1
 * (short-video master).
 */
public class UserMedalEntity implements BaseEntity {

    public long medalId;
}
