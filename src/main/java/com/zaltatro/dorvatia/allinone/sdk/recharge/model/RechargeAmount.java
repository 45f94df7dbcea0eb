/*
 * Holds a single payment amount as an int, which is 0 until it is set.
 */
package com.zaltatro.dorvatia.allinone.sdk.recharge.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RechargeAmount implements BaseMarker {
	/**
	 * 支付金额
	 */
	public int amount;
}
