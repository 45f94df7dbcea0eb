package com.zaltatro.dorvatia.allinone.sdk.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One celebration honour a user or anchor holds: its name, level (which picks the badge colours)
 * and icon.
 */
public class CelebrationHonourEntity implements BaseEntity {
    public String honorName;
    public int honorLevel;
    public String honorIcon;
}
