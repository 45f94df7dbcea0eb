/*
 * Checks a withdrawal password. It attaches the password as a JSON body to the endpoint URL, then
 * sends the request with a timestamp appended and false as the first argument.
 */
package com.zaltatro.dorvatia.core.protocol.settlement;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 提现密码校验接口
 */
public class SettlementPasswordProtocol extends CachedHttpProtocol {
	public SettlementPasswordProtocol(Context context) {
		super(context);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		return ApiUrls.SETTLEMENT_PASS_VERIFY;
	}

	public void verifySettlementPassword(String password, JsonResponseHandler handler) {
		JSONObject object = new JSONObject();
		try {
			// putOpt skips the key when password is null, so a null password sends an empty object
			// instead of throwing.
			object.putOpt("password",password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before request, under the same URL that request receives below.
		setRequestParams("https://star.service.example/StarApi/Star/SettleMentWay/verifySettlementPass",object);
		setAppendTimestamp(true);
		// The first argument is false here, while the other two settlement calls pass true.
		super.request(false,
				"https://star.service.example/StarApi/Star/SettleMentWay/verifySettlementPass",
				handler);
	}

}
