package com.zaltatro.dorvatia.core.modul.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A recharge coupon of the user: its id, sent with the order, and the least amount (yuan) a
 * recharge must reach to use it.
 */
public class CouponEntity implements BaseEntity {
    public String couponId = "";
    public int lowerLimit;
}
