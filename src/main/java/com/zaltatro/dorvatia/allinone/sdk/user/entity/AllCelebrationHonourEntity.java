package com.zaltatro.dorvatia.allinone.sdk.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The celebration honours of one person, as anchor and as user.
 */
public class AllCelebrationHonourEntity implements BaseEntity {
    public List<CelebrationHonourEntity> anchor;
    public List<CelebrationHonourEntity> user;
}
