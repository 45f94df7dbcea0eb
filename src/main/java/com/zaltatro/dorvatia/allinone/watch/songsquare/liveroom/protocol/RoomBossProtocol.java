/*
 * Asks the song-square service whether the current user is the boss of a given room. The caller
 * supplies the room id; the user id comes from the global user. requestBoss turns off base-URL
 * prefixing and posts both to an absolute URL. It adapts the string callback so a non-null reply
 * goes to onSuccess. A null reply or a network error becomes onFail(0, ""), and server failures
 * pass through with their code and message.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong.protocol.FxSqRewardOrderProt;

import org.json.JSONObject;

public class RoomBossProtocol extends BaseHttpRequest {
	public RoomBossProtocol(Context context) {
		super(context);
	}

	public void requestBoss(final int roomid, final FxSqRewardOrderProt.SongListCallback<String> callback) {
		// Set on each call before the post so that the absolute URL is used as given.
		setNeedBaseUrl(false);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("roomId", roomid);
			// Sent as kugouId, the spelling DanceBossProtocol does not use, so the two services
			// receive differently named fields.
			jsonObject.put("kugouId", com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId());
			requestPost("https://mobile.example/ordersongsquare/mobile/isBoss", jsonObject, new NetworkCallbacks.BaseStringCallback() {
				@Override
				public void onSuccess(String str) {
					// Only null is turned into a failure; any string the server returns is handed
					// on for the caller to interpret.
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
					if (callback != null) {
						callback.onFail(code, msg);
					}
				}

				@Override
				public void onNetworkError() {
					// Reported the same way as a null reply, as code 0 with an empty message.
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
		return ApiUrls.SONG_SQUARE_IS_BOSS;
	}

}
