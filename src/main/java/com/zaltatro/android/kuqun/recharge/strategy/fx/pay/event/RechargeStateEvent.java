/*
 * Carries the same three fields as UserRechargeState, public and without getters.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx.pay.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RechargeStateEvent implements BaseEntity {

    public String activityUrl;

    public int hasGiftBag;

    public int hasRecharge;
}
