package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The boss group (team) a user belongs to; groupId is 0 when the user is in none.
 */
public class BossGroupEntity implements BaseEntity {
    public long groupId;
}
