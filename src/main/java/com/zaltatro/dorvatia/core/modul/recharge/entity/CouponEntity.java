package com.zaltatro.dorvatia.core.modul.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A recharge coupon of the user: its id, sent with the order, and the least amount (yuan) a
 * recharge must reach to use it; its name, the money (yuan) it takes off the payment, and its
 * status as the coupon list answers it (STATUS_VALID: can be used).
 */
public class CouponEntity implements BaseEntity {
    public static final int STATUS_VALID = 1;

    public String couponId = "";
    public int lowerLimit;
    public String couponName = "";
    public double value;
    public int couponStatus;
}
