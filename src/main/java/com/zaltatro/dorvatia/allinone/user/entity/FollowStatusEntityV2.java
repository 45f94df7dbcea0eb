/*
 * Pairs a user id, kugouId, with an int isFollow value for follow status.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 关注状态实体类
 */
public class FollowStatusEntityV2 implements BaseEntity {
    public int isFollow;
    public long kugouId;
}
