package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The tip shown for a message whose privilege type the intimacy level has not opened yet.
 */
public class IntimacyLevelLimitTipsEntity implements BaseEntity {
    /** The privilege type (see IntimacyLevelRuleEntity.msgTypeTranslate). */
    public int type;
    public String tips;
}
