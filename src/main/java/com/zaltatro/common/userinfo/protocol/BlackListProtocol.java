/*
 * Sends one blacklist-related POST about a friend and reports the server's status. execute stores
 * the request type in a static field and builds a BlackListRequest, which copies that type and
 * then has it set again explicitly. The request runs synchronously through SyncHttpClient with a
 * BlackListParser, which then fills a BlackListResponse. Types 1, 2 and 3 select different config
 * keys and different body fields. request is a shortcut that leaves the picture and UGC text
 * empty.
 */
package com.zaltatro.common.userinfo.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.common.protocol.StringResponsePackage;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListProtocol {

	/**
	 * Calls execute with empty strings for the pics and ugc_content values, which only type 3
	 * sends.
	 */
	public static BlackListResponse request(String friendUserId, int source,
			int requestType, int reason, String content, int longp2) {
		return execute(friendUserId, source, requestType, reason, content, longp2, "", "");
	}

	/**
	 * Returns null when friendUserId is null or empty; otherwise it returns a response. longp2
	 * becomes the request's type field, jsonstr its pics and name its ugc_content. An exception
	 * while sending or parsing sets status to 0, the same value an unparsable reply leaves, so
	 * anything but 1 means failure.
	 */
	public static BlackListResponse execute(String friendUserId, int source,
			int requestType, int reason, String content, int longp2, String jsonstr, String name) {
		if (TextUtils.isEmpty(friendUserId))
			return null;
		// The request keeps its own copy of the type, which picks its config key and builds its
		// body, so it must be set before the client runs.
		BlackListProtocol.requestType = requestType;
		BlackListResponse blackListResponse = new BlackListResponse();
		BlackListRequest blackListRequest = new BlackListRequest(friendUserId,
				source, reason, content, longp2, jsonstr, name);
		// Sets the type on the instance as well, so the config key and body follow this argument
		// and not only the static value copied at construction.
		blackListRequest.requestType = requestType;
		BlackListParser blackListParser = new BlackListParser();
		try {
			SyncHttpClient.create().execute(blackListRequest, blackListParser);
			// After execute the parser holds the reply text; parse copies status and error code
			// into the response.
			blackListParser.parse(blackListResponse);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
			blackListResponse.status = 0;
		}
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("BlackListProtocol",
					blackListResponse.toString());
		}
		return blackListResponse;
	}

	private static int requestType;

	public static class BlackListRequest extends
			com.zaltatro.common.useraccount.entity.BaseRequestPackage {
		String friendUserId;
		int source;
		int reason;
		String content;
		int type;
		String pics;
		String ugcContent;
		int requestType = BlackListProtocol.requestType;

		public BlackListRequest(String friendUserId, int source, int reason, String content, int type, String pics, String ugcContent) {
			this.friendUserId = friendUserId;
			this.source = source;
			this.reason = reason;
			this.content = content;
			this.type = type;
			this.pics = pics;
			this.ugcContent = ugcContent;
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public ConfigKey getConfigKey() {
			// Types 1, 2 and 3 map to the user, user-list and report endpoints. Any other value
			// falls back to the single-user endpoint, and its body then carries no type-specific
			// fields.
			if (requestType == 1)
				return ConfigKeys.BLACKLIST_USER;
			else if (requestType == 2)
				return ConfigKeys.BLACKLIST_USER_LIST;
			else if (requestType == 3)
				return ConfigKeys.BLACKLIST_REPORT;
			else
				return ConfigKeys.BLACKLIST_USER;
		}

		@Override
		public String getRequestModuleName() {
			return "friend";
		}

		@Override
		public String getGetRequestParams() {
			return "";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			try {
				UserInfo2 userInfo = UserInfoHelper.getUserInfo();
				// params is the inherited map that becomes the JSON body. userid and dfid go in as
				// plain values, while hashtable collects values that are sent only in encrypted
				// form inside p.
				params.put("userid", userInfo.userId);
				params.put("dfid", KuqunFacade.getAccountId());
				HashMap<String, Object> hashtable = new HashMap<String, Object>();
				hashtable.put("token", userInfo.token);
				if (requestType == 1) {
					hashtable.put("clienttime", clientTime);
					hashtable.put("t_userid", friendUserId);
					params.put("source", source);
				} else if (requestType == 2) {
					// For the list type the id string is sent as t_userid_list, and its MD5 goes
					// as k into the encrypted part.
					Md5Encoder md5Encoder = new Md5Encoder();
					hashtable.put("k", md5Encoder.encode(friendUserId + ""));
					params.put("t_userid_list", friendUserId);
				} else if (requestType == 3) {
					hashtable.put("clienttime", clientTime);
					hashtable.put("t_userid", friendUserId + "");
					params.put("reason", reason);
					params.put("content", content);
					params.put("type", type);
					params.put("source", source);
					params.put("pics", pics);
					params.put("ugc_content", ugcContent);
				}
				// p is built only after every type-specific entry is added, so anything put into
				// hashtable after this line would not be sent.
				String p = ParamEncryptor.encrypt(SignUtil.mapToString(hashtable),
						AdapterManager.getFactory().getConfig().getEncryptKey());
				params.put("p", p);
				String paramsJson = SignUtil.toJson2(params);
				return new StringEntity(paramsJson, "utf-8");
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}
			// Reached only when building the body threw; the null entity is handed back to the
			// client.
			return null;
		}
	}

	public static class BlackListParser extends StringResponsePackage<BlackListResponse> {
		@Override
		public void parse(BlackListResponse blackListResponse) {
			if (responseStr != null && !TextUtils.isEmpty(responseStr)) {
				Log.e("devuser", "BlackListProtocol-respStr:" + responseStr);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseStr);
					if (jsonObject.getString("status") == null) {
						return;
					}
					// Status 1 stops here and leaves errorCode at 0. Any other status also reads
					// error_code; if error_code is missing, errorCode stays 0 because the
					// JSONException is swallowed.
					blackListResponse.status = jsonObject.getInt("status");
					// success status is 1
					if (blackListResponse.status == 1) {
						return;
					}
					blackListResponse.errorCode = jsonObject
							.getInt("error_code");
				} catch (JSONException e) {
					KgLog.ignoreThrowable(e);
				}
			}
		}
	}

	public static class BlackListResponse {
		/**
		 * Defaults to 0, which is also the value execute sets on an exception.
		 */
		public int status;
		public int errorCode;
	}
}
