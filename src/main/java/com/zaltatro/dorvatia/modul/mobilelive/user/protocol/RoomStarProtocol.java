/*
 * Fetches star information for a room. The room id and the star's user id are sent as a GET to the
 * URL stored in FxConfigManager under ROOM_STAR, and the raw response goes to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomStarProtocol extends BaseHttpRequest {
	public RoomStarProtocol(Context context) {
		super(context);
		setNeedBaseUrl(false);
	}

	public void getRoomStar(final int roomId, final long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
		final JSONObject params = new JSONObject();
		try {
			params.put("roomId", roomId);
			params.put("starKugouId", starKugouId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// There is no fixed fallback here. Whatever the config returns, empty or not, is passed on
		// as the URL.
		final String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ROOM_STAR);
		requestGet(url, params, callback);
	}
}
