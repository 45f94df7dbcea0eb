/*
 * Asks the dance service whether the star of the current room is in service. requestInService
 * takes the room id from the live-room static cache and needs no other input. It posts that single
 * field to the fixed URL through the inherited requestPost, which parses the reply for the
 * callback. getConfigKey gives the base request the DANCE_STAR_IS_IN_SERVICE key.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceStartOrEndEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceOrderInServiceProtocol extends BaseHttpRequest {

	private String serviceUrl = "https://service.example/liveservice/danceservice/star/isInService";

	public DanceOrderInServiceProtocol(Context context) {
		super(context);
	}

	/**
	 * Posts the current room id. The outcome arrives through callback as a RoomDanceStartOrEndEntity.
	 */
	public void requestInService(final NetworkCallbacks.ResponseCallback2<RoomDanceStartOrEndEntity> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The room id comes from the static cache, so it reflects whichever room is current
			// when this is called.
			jsonObject.put("roomId", LiveRoomInOneStaticCache.getRoomId3());

		} catch (JSONException e) {
			// On failure the body stays empty and the post at the next statement is still sent.
			e.printStackTrace();
		}
		requestPost(serviceUrl, jsonObject, callback);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		// Selects the config entry the base request uses for this call.
		return HttpRequestType.DANCE_STAR_IS_IN_SERVICE;
	}

}
