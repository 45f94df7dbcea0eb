/*
 * Holds a recharge result: an int status, coin as a string and the order number.
 */
package com.zaltatro.android.kuqun.recharge.strategy.fx.pay.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RechargeResultEntity implements BaseEntity {

    public int status;

    public String coin;

    public String rechargeOrderNum;


}
