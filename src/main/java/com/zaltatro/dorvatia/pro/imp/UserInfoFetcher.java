/*
 * Requests a user's basic profile over HTTP by kugouId and turns the JSON reply into a partly
 * filled SGetUserInfo. Results arrive asynchronously through UserInfoCallback: success delivers
 * the parsed object, and failure delivers a code, a message and a type that separates protocol
 * errors from network errors.
 */
package com.zaltatro.dorvatia.pro.imp;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.pro.base.ProBaseHelper;
import com.zaltatro.dorvatia.pro.base.ProtocolCallback;
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFetcher extends ProBaseHelper {

	public UserInfoFetcher(Context context) {
		super(context);
	}

	/**
	 * 按 kugouId 查询用户基本信息，userId 与 source 未使用
	 */
	public void fetchUserInfo(long kugouId, long userId, int source, final UserInfoCallback callback){
		String url = "http://mo.service.example/mfx/cdn/user/getUserInfo";
		JSONObject params = new JSONObject();
		// The catch only satisfies the checked JSONException; if the put failed, the request would
		// go out without kugouId.
		try {
			params.putOpt("kugouId", kugouId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientFactory.newDefaultClient().setUrl(url).setConfigKey("api.mfanxing.get_he_user_info").setParams(params).execute(new NetworkCallbacks.JsonObjectCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// A null response invokes no callback method at all.
				if(response != null){
                     // Only these seven fields are copied. optLong and optInt give 0 and optString
                     // gives "" when a key is absent, and every other field keeps its declared
                     // default.
                     SGetUserInfo info = new SGetUserInfo();
					info.userId = response.optLong("userId");
					info.kugouId = response.optLong("kugouId");
					info.sex = response.optInt("sex");
					info.location = response.optString("location");
					info.userLogo = response.optString("userLogo");
					info.userLogoM = response.optString("userLogoM");
					info.nickName = response.optString("nickName");
					if(callback != null){
						callback.onSuccess(info);
					}
				}

			}

			@Override
			public void onFail(Integer errCode, String msg) {
				if(callback != null){
					// Server-side failures pass on the server's code and message with the protocol
					// error type.
					callback.onError(errCode.intValue(), msg, ProtocolErrorType.protocol);
				}
			}

			@Override
			public void onNetworkError() {
				if(callback != null){
					// Network failures have no server code, so -1 and an empty message are sent
					// with the network type.
					callback.onError(-1, "", ProtocolErrorType.network);
				}
			}
		});
	}



	/**
	 * Binds ProtocolCallback to SGetUserInfo results for this fetcher.
	 */
	public static interface UserInfoCallback extends ProtocolCallback<SGetUserInfo>{}

}
