/*
 * Sends a score for a room to the song-square service. The constructor turns off base-URL
 * prefixing once, so each markScore call on the instance posts to the absolute URL as given. The
 * caller's string callback goes straight to the base class with no adapting.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkScoreProtocol extends BaseHttpRequest {
	public MarkScoreProtocol(Context context) {
		super(context);
		// Set once here rather than per call, so it holds for every request made through this
		// instance.
		setNeedBaseUrl(false);
	}

	public void markScore(String roomId, int score, final NetworkCallbacks.BaseStringCallback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("roomId", roomId);
			jsonObject.put("score", score);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback is passed through unchanged, so null replies and errors reach it exactly as
		// the base class reports them.
		super.requestPost("https://mobile.example/ordersongsquare/mobile/markScore", jsonObject, callback);
	}

	@Override
	protected FxConfigKey getConfigKey() {
		// Selects the config entry the base request uses for this call.
		return ApiUrls.SONG_SQUARE_MARK_SCORE;
	}

}
