package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Balance of a voice call connection: seconds left (0 ends the call, negative means no limit),
 * the charging rate in seconds, the free coupon time, and connectType -1 for a connection that
 * has ended.
 */
public class VoiceCallBanlanceInfo implements BaseEntity {

    private long remainTime;
    private long rateTime;
    private long couponRemainTime;
    private int connectType;

    public long getRemainTime() {
        return remainTime;
    }

    public long getRateTime() {
        return rateTime;
    }

    public long getCouponRemainTime() {
        return couponRemainTime;
    }

    public int getConnectType() {
        return connectType;
    }
}
