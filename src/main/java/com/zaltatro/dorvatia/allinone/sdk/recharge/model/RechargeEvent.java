package com.zaltatro.dorvatia.allinone.sdk.recharge.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted after a recharge made to send a gift: amount names the gift (its id) that the recharge
 * was for, so the room can send it once the coins are in.
 */
public class RechargeEvent implements BaseMarker {
    public int amount;

    public RechargeEvent(int amount) {
        this.amount = amount;
    }
}
