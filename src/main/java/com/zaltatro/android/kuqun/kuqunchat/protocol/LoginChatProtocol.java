/*
 * Logs the current user into a group chat through one synchronous POST. loginChat gathers the base
 * params, the user's token and ids, and device details into a Hashtable. It hands that map to
 * LoginChatRequest both as the source for its body and, converted, through setParams. It then
 * executes the request with LoginChatResponseParser as the callback and lets that parser fill the
 * returned LoginChatResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuQunConfig;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录群聊天
 */
public class LoginChatProtocol {
	/**
	 * Any exception, including one during param building, is logged and swallowed, so a failure
	 * shows up only as status 0 and a null error.
	 */
	public LoginChatResult loginChat(int groupId) {
		LoginChatResult loginChatResult = new LoginChatResult();
		try {
			Hashtable<String, Object> params = new Hashtable<>();
			params.putAll(KuqunUtilsCommon.buildBaseParams());
			UserInfo2 userInfo = UserInfoHelper.getUserInfo();
			params.put("appid", KuqunFacade.getAppVersionCode());
			params.put("token", userInfo.token);
			params.put("groupid", groupId);
			params.put("memberid", UserInfoHelper.getUserId());
			params.put("nickname", KuQunConfig.getBaseUrl());
			params.put("pic", KuQunConfig.getStaticHost());
			params.put("gender", KuQunConfig.getSourceMode());
			params.put("uuid", KuqunFacade.getAndroidId());
			params.put("support", 1);
			params.put("isEmbedded", 1);
			params.put("std_plat", "78");
			params.put("deviceId", KuqunFacade.getFxDeviceId());
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key=entry.getKey();
				Object value=entry.getValue();
				pairs.add(new BasicNameValuePair(key, String.valueOf(value)));
			}
			// The same map feeds both the POST body built in getBody and the params given to
			// setParams.
			LoginChatRequest request = new LoginChatRequest(params);
			request.setParams(RequestParamsBuilder.toHashtableBody(params));
			LoginChatResponseParser responseParser = new LoginChatResponseParser();
			SyncHttpClient.create().execute(request, (RequestCallback) responseParser);
			// Parsing has to follow execute, because it reads the responseText that execute left
			// in the parser.
			responseParser.parseResponse(loginChatResult);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}
		return loginChatResult;
	}

	public static class LoginChatResult {
		public int status;
		public int errcode;
		public String error;
	}

	private static class LoginChatResponseParser extends ProtocolCallback<LoginChatResult> {
		@Override
		public void parseResponse(LoginChatResult result) {
			// An empty response or a null target leaves the result at its defaults; missing keys
			// read as 0, and error reads as an empty string.
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			if (result == null) {
				return;
			}
			try {
				JSONObject object = new JSONObject(responseText);
				result.errcode = object.optInt("errcode", 0);
				result.status =object.optInt("status", 0);
				result.error = object.optString("error", "");
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}
		}
	}

	private static class LoginChatRequest extends BaseKuqunRequest {

		/**
		 * Kept so getBody can serialize it when the request is sent; it is the caller's map
		 * itself, held without copying.
		 */
		private Hashtable<String, Object> params;

		public LoginChatRequest(Hashtable<String, Object> params) {
			this.params = params;
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.loginChat;
		}

		@Override
		public HttpEntity getBody() {
			return RequestParamsBuilder.toStringEntity(params);
		}

		@Override
		protected String getPath() {
			// Returns the full URL rather than a relative path.
			return "https://group.example/api/v3/member/login_chat";
		}

		@Override
		public String getMethod() {
			return "POST";
		}

		@Override
		public String getRequestName() {
			return "KuqunLoginChatProtocol";
		}
	}
}
