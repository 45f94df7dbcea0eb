/*
 * Asks the room-dance service whether the star of the current room is in service. requestInService
 * takes the star's id from the live-room static cache and sends it with a GET rather than a POST.
 * The base class parses the reply into a RoomDanceStartOrEndEntity for the callback. getConfigKey
 * gives the base request the ROOM_DANCE_STAR_GET_IN_SERVICE key.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceStartOrEndEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomDanceInServiceProtocol extends BaseHttpRequest {

	private final String serviceUrl = "https://service.example/liveservice/danceservice/roomdance/star/getInService";

	public RoomDanceInServiceProtocol(Context context) {
		super(context);
	}

	public void requestInService(final NetworkCallbacks.ResponseCallback2<RoomDanceStartOrEndEntity> callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The star's id is read from the static cache when this is called, so it follows the
			// room that is current at that moment.
			jsonObject.put("starKugouId", LiveRoomInOneStaticCache.getKugouId2());
		} catch (JSONException e) {
			// On failure the request is still sent, without the starKugouId field.
			e.printStackTrace();
		}
		// A GET is used here, so the JSON fields are handed to the base class's GET path rather
		// than sent as a POST body.
		requestGet(serviceUrl, jsonObject, callback);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		return HttpRequestType.ROOM_DANCE_STAR_GET_IN_SERVICE;
	}

}
