package com.zaltatro.dorvatia.allinone.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The state of a recharge order as the order query answers it: the order number and its status
 * (3 is paid).
 */
public class RechargeResultEntity implements BaseEntity {
    public int status;
    public String rechargeOrderNum;
}
