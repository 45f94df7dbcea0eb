/*
 * Reports the song now playing as background music to the server. playBgmSong gathers the platform
 * value, app id, version, the signed-in user's id and token, and the song's hash, name and singer
 * into one JSON object. It then hands that object and a fixed URL to the inherited request method.
 * The method takes no callback and returns nothing, so callers get no result from it.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.p.Settings2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报背景音乐播放的歌曲
 */
public class BgmPlaySongProtocol extends BaseHttpRequest {

	public BgmPlaySongProtocol(Context context) {
		super(context);
		// Turns off the base-URL option because playBgmSong always passes a complete address.
		setNeedBaseUrl(false);

	}

	@Override
	protected FxConfigKey getConfigKey() {
		// The base class uses this key to identify the request type.
		return HttpRequestType.BGM_PLAY_SONG;
	}

	public void playBgmSong(String songHash,String songName, String singer) {
		final JSONObject params = new JSONObject();
		try {
			params.put("platform", Settings2.configValue);
			params.put("appid", AppConstants.appId);
			// getVersion is inherited from BaseHttpRequest.
			params.put("version", getVersion());
			params.put("kugouId", GlobalUser.getKugouId());
			params.put("token", GlobalUser.getToken());
			params.put("songHash",songHash);
			params.put("songName",songName);
			params.put("singer", singer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String url = "https://api.service.example/fx/songsheet/bgm/playsong";
		request(url, params, new NetworkCallbacks.BaseStringCallback() {
			@Override
			public void onNetworkError() {

			}

			@Override
			public void onSuccess(String content) {

			}

			@Override
			public void onFail(Integer errorCode, String message) {

			}
		});
	}
}
