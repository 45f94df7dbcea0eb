/*
 * Holds a user's recharge state, an activity URL and two int flags, with getters and a hand-built
 * JSON-style toString in which a null URL shows as the quoted word null.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx.pay.common;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UserRechargeState implements BaseEntity {
    public String activityUrl;

    public int hasGiftBag;

    public int hasRecharge;

    public String getActivityUrl() {
        return activityUrl;
    }

    public int getHasGiftBag() {
        return hasGiftBag;
    }

    public int getHasRecharge() {
        return hasRecharge;
    }

    @Override
    public String toString() {
        return "{\"hasGiftBag\":" +
            hasGiftBag +
            ",\"hasRecharge\":" +
            hasRecharge +
            ",\"activityUrl\":\"" + activityUrl + '\"' +
            '}';
    }
}
