/*
 * Sends a room-ban lookup for one user, with the kugouId under the single JSON key kid. The
 * address comes from FxConfigManager under LATEST_BAN_ROOM_INFO, and a built-in default is used
 * when that value is empty. The reply goes unchanged to the HttpCallback, which checkRoomBan reads
 * for ban and banMsg.
 */
package com.zaltatro.dorvatia.allinone.user.ban;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.FxHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class BanRoomInfoLoader extends FxHttpRequest {

	public BanRoomInfoLoader(Context context) {
		super(context);
	}

	public void loadBanRoomInfo(long kugouId, HttpCallback callback) {
		JSONObject json = new JSONObject();
		try {
			json.put("kid", kugouId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.LATEST_BAN_ROOM_INFO);
		this.request(TextUtils.isEmpty(url) ? "https://api.example/platform/user/latestBanRoomInfo" : url, json, callback);
	}
}
