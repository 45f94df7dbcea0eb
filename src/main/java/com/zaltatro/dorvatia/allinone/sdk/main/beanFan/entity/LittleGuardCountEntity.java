package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * How many little guards a star has.
 */
public class LittleGuardCountEntity implements BaseEntity {
    public int count;
}
