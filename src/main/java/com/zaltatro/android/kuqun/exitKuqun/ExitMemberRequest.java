/*
 * Sends the exit-group request synchronously and reports whether the server accepted it. exitGroup
 * builds a parameter table from the common params, the group id, the session user's id and token,
 * the optional nickname and the app version code. It wraps that table in ExitRequest, runs it
 * through SyncHttpClient with ExitResponseParser, and decides the outcome from the parsed status.
 * The call blocks its thread, which is why the fragment calls it from its worker handler.
 */
package com.zaltatro.android.kuqun.exitKuqun;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.CommonParams;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class ExitMemberRequest {

	private static class ExitResponseParser extends ProtocolCallback<ExitResult> {

		@Override
		public void getResponseData(ExitResult out) {
			// ExitResult keeps its defaults (status 0) when the response text is empty or is not
			// valid JSON. Missing keys also give status and errcode 0 and an empty message.
			String jsonString = responseText;

			if (TextUtils.isEmpty(jsonString))
				return;
			if (out == null)
				return;
			try {

				JSONObject object = new JSONObject(jsonString);
				out.status = object.optInt("status");
				out.errorCode = object.optInt("errcode");
				out.errorMessage = object.optString("error", "");
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}

		}

	}

	public static class ExitResult {
		public int status;
		public int errorCode;
		public String errorMessage;
	}

	private static class ExitRequest extends BaseKuqunRequest {
		private Hashtable<String, Object> params;

		public ExitRequest(Hashtable<String, Object> params) {
			this.params = params;
		}

		@Override
		public ConfigKey getUrlConfigKey() {
			return KuqunConfigKeys.KUQUN_EXIT_GROUP;
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			return RequestParamsBuilder.toStringEntity(params);
		}

		@Override
		protected String getPath() {
			return "https://api.example/api/v3/member/exit";
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "ExitKuqunProtocol";
		}
	}

	public boolean exitGroup(long member_id, String nickname, int group_id) {
		ExitResult result = new ExitResult();
		try {

			UserInfo2 userInfo = UserInfoHelper.getUserInfo();

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			CommonParams.putCommonParams(params);
			params.put("groupid", group_id);
			// The member id sent is the session user's id, not the member_id argument; the
			// caller's value goes unused in the request body.
			params.put("memberid", userInfo.userId);
			if (!TextUtils.isEmpty(nickname))
				params.put("nickname", nickname);
			params.put("token", userInfo.token);
			params.put("appid", KuqunFacade.getAppVersionCode());

			// The table returned by toHashtable becomes the request params, while the raw params
			// table is what getPostRequestEntity turns into the POST body.
			Hashtable<String, Object> signed = RequestParamsBuilder
					.toHashtable(params);

			ExitRequest httpRequest = new ExitRequest(params);
			httpRequest.setParams(signed);
			ExitResponseParser parser = new ExitResponseParser();
			SyncHttpClient client = SyncHttpClient.create();
			client.execute(httpRequest, parser);

			// Parses the parser's responseText into result after execute has returned.
			parser.getResponseData(result);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
			return false;
		}
		// result is never null here, so this returns true only when status is 1. For example,
		// {"status":1} gives true, while {"status":0,"errcode":...}, an empty body or any
		// exception above gives false.
		return !(result != null && result.status != 1);
	}
}
