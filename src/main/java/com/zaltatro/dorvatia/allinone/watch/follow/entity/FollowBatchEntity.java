/*
 * Holds one user id together with its isFollow flag, stored as an int.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FollowBatchEntity implements BaseEntity {

    public long userId;
    public int isFollow;
}
