/*
 * Requests bean and income figures through a cached HTTP protocol keyed by
 * ApiUrls.BEAN_AND_INCOME, with a timestamp appended to the request.
 */
package com.zaltatro.dorvatia.core.protocol.settlement;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

public class BeanAndIncomeProtocol extends CachedHttpProtocol {

	public BeanAndIncomeProtocol(Context context) {
		super(context);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		return ApiUrls.BEAN_AND_INCOME;
	}

	public void getBeanAndIncome(JsonResponseHandler handler) {
		// Must come before request to affect this call. Unlike the settlement judge, this class
		// does not turn off the base URL.
		setAppendTimestamp(true);
		super.request(true,"https://star.service.example/StarApi/Star/SettleMentWay/getBeanAndIncome",handler);
	}

}
