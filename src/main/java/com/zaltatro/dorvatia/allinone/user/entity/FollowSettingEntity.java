/*
 * Holds two int settings, one for the fans list and one for the follow list.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class FollowSettingEntity implements BaseEntity {
    public int isShowFansList;
    public int isShowFollowList;
}
