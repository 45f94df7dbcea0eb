package com.zaltatro.dorvatia.allinone.sdk.recharge.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the recharge auto-renew state changes; autoRenew tells whether it is now on.
 */
public class RechargeAutoRenewEvent implements BaseMarker {
	public boolean autoRenew;
}
