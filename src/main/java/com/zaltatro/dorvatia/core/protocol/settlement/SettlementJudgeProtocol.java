/*
 * Sends a settlement check over a cached HTTP protocol keyed by ApiUrls.SETTLEMENT_JUDGE, passing
 * a full absolute URL with a timestamp appended.
 */
package com.zaltatro.dorvatia.core.protocol.settlement;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

/**
 * @Description 判断是否可以提现
 */
public class SettlementJudgeProtocol extends CachedHttpProtocol {
	public SettlementJudgeProtocol(Context context) {
		super(context);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		return ApiUrls.SETTLEMENT_JUDGE;
	}

	public void requestSettlementJudge(JsonResponseHandler handler) {
		// The base URL is turned off because the address passed below is already absolute. Both
		// flags are set before request so they apply to this call.
		setNeedBaseUrl(false);
		setAppendTimestamp(true);
		super.request(true,"https://star.service.example/StarApi/Star/SettleMentWay/settlementJudge",handler);
	}

}
