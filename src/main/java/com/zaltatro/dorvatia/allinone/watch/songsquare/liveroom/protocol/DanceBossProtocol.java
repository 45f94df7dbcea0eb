/*
 * Asks the dance service whether the current user is the boss of the current room. requestIsBoss
 * builds a JSON body from the global user id and the cached room id. It hands that body, the fixed
 * service URL and the caller's callback to the inherited requestPost, which reports a Boolean.
 * getConfigKey gives the base request the DANCE_IS_BOSS key.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceBossProtocol extends BaseHttpRequest {

	private String serviceUrl = "https://service.example/liveservice/danceservice/isBoss";

	public DanceBossProtocol(Context context) {
		super(context);
	}

	public void requestIsBoss(final NetworkCallbacks.ResponseCallback2<Boolean> callback) {
		JSONObject jsonObject = new JSONObject();
		// If a put throws, the stack trace is printed and the post still goes out with whatever
		// fields were added before the failure.
		try {
			// The key is spelled kuoguId here, while other requests in this package send kugouId;
			// the server reads whatever spelling is sent.
			jsonObject.put("kuoguId", GlobalUser.getKugouId());
			jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestPost(serviceUrl, jsonObject, callback);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		// Selects the config entry the base request uses for this call.
		return HttpRequestType.DANCE_IS_BOSS;
	}

}
