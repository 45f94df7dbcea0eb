/*
 * Fetches a star's price in a room. The request POSTs the app id, version, platform, token, room
 * id, and the star's id under both "pid" and "starKugouId". It goes to the URL configured under
 * STAR_PRICE, or to a fixed address when none is set.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.protocol.AppVersion;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class StarPriceProtocol extends BaseConfigProtocol {
	public StarPriceProtocol(Context context) {
		super(context);
		setNeedBaseUrl(false);
	}

	public void getStarPrice(long starKugouId, long roomId, NetworkCallbacks.BaseStringCallback callback) {
		final JSONObject params = new JSONObject();
		try {
			params.put("appid", AppConstants.appId);
			params.put("version", AppVersion.getVersion());
			params.put("token", GlobalUser.getToken());
			// "pid" holds the star's id, not the signed-in user's, so "pid" and "starKugouId"
			// always carry the same number.
			params.put("pid", starKugouId);
			params.put("roomId", roomId);
			params.put("platform", AppVersion.getPlatform());
			params.put("starKugouId", starKugouId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String url = FxConfigManager.getInstance().getConfigValue( HttpRequestType.STAR_PRICE);
		// If the config returns null or "", the fixed address is used. Any non-empty value is used
		// as it is.
		final String finalUrl = TextUtils.isEmpty(url) ? "https://api.service.example/vodcenter/jumpsong/getStarPrice"
				: url;
		requestPost(finalUrl, params, callback);
	}
}
