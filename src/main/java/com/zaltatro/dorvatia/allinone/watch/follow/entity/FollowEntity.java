/*
 * Carries two int fields, state and isFollow, with no behaviour.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FollowEntity implements BaseEntity {

    public int state;
    public int isFollow;
}
