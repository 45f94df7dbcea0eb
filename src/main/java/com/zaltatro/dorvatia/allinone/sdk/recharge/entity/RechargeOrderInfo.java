package com.zaltatro.dorvatia.allinone.sdk.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The order a recharge created, as the pay request answers it in "orderInfo".
 */
public class RechargeOrderInfo implements BaseEntity {
    public String rechargeOrderNum;
}
