package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The DIY rocket (or car) rules: mobileRule is the url of the rule image shown on the rule page.
 */
public class DiyRocketRuleEntity implements BaseEntity {
    public String mobileRule;
}
