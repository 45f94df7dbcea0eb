package com.zaltatro.dorvatia.allinone.recharge.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the user has recharged before and may get the recharge gift bag, as the server answers
 * or the local cache remembers it: 1 yes, 0 no, 2 not known. activityUrl is the page of the gift
 * bag activity.
 */
public class RechargeStateEvent implements BaseEntity {
    public int hasRecharge;
    public int hasGiftBag;
    public String activityUrl;
}
