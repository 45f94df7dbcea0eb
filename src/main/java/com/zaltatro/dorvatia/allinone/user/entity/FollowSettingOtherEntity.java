/*
 * Carries the int values follow, fans and home for the other-user view of follow settings.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 关注设置别人维度类
 */
public class FollowSettingOtherEntity implements BaseEntity {
    public int follow;
    public int fans;
    public int home;
}
