/*
 * Fetches a like count for a song in a given room and hands the raw reply string to a song-square
 * callback. requestLikeCount turns off base-URL prefixing and posts the room id and song name to
 * an absolute URL. It then maps the base string callback onto the caller's callback. A null reply
 * and a network error both reach the caller as onFail(0, ""), so the caller cannot tell them
 * apart.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;

import org.json.JSONObject;

public class LikeCountProtocol extends BaseHttpRequest {
	public LikeCountProtocol(Context context) {
		super(context);
	}

	public void requestLikeCount(final int roomid, final String songName, final FxSqRewardOrderProt.SongListCallback<String> callback) {
		// Set before the post so that the absolute URL below is used as given rather than joined
		// to a base URL.
		setNeedBaseUrl(false);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("roomId", roomid);
			jsonObject.put("songName", songName);
			// The anonymous adapter turns the base string callback into calls on the caller's
			// onSuccess and onFail.
			requestPost("https://mobile.example/ordersongsquare/mobile/likeCount", jsonObject, new NetworkCallbacks.BaseStringCallback() {
				@Override
				public void onSuccess(String str) {
					// Any non-null string, even an empty one, counts as success; only null is
					// turned into a failure.
					if (str != null) {
						if (callback != null) {
							callback.onSuccess(str);
						}
					} else {
						if (callback != null) {
							callback.onFail(0, "");
						}
					}
				}

				@Override
				public void onFail(Integer code, String msg) {
					// A server failure passes its code and message through unchanged.
					if (callback != null) {
						callback.onFail(code, msg);
					}
				}

				@Override
				public void onNetworkError() {
					// A network error is reported as code 0 with an empty message, the same as a
					// null reply.
					if (callback != null) {
						callback.onFail(0, "");
					}
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected FxConfigKey getConfigKey() {
		// Selects the config entry the base request uses for this call.
		return ApiUrls.SONG_SQUARE_LIKE_COUNT;
	}

}
