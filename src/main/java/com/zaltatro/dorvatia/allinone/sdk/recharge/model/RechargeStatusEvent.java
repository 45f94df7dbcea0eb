package com.zaltatro.dorvatia.allinone.sdk.recharge.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a recharge has gone through: autoRenew tells whether it was an auto renewal,
 * firstTime whether it was the user's first recharge.
 */
public class RechargeStatusEvent implements BaseMarker {
    public boolean autoRenew;
    public boolean firstTime;
}
