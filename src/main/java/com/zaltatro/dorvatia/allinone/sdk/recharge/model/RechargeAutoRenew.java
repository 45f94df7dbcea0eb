/*
 * Two flags for a recharge, first time and auto-renew, both false until set.
 */
package com.zaltatro.dorvatia.allinone.sdk.recharge.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RechargeAutoRenew implements BaseMarker {
	public boolean firstTime;
	public boolean autoRenew;
}
