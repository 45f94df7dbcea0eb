/*
 * Turns one live-room feature switch on or off for a member with a single signed, synchronous GET
 * request. requestLiveRoomSwitch builds the query parameters and signs them with the current time.
 * It runs SwitchRequest through SyncHttpClient with SwitchResponseParser as the callback. Then
 * that parser copies status, errcode and error into the returned SwitchResult.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.BaseRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 直播间功能开关
 */

public class LiveRoomSwitchProtocol {
	/**
	 * Blocks the calling thread until the request ends; if execute throws, parsing is skipped and
	 * the result keeps its zero and null defaults. position is sent as type, and open as switch 1
	 * or 0.
	 */
	public SwitchResult requestLiveRoomSwitch(long userId, int groupId, int position, boolean open) {
		SwitchResult switchResult = new SwitchResult();
		SwitchRequest switchRequest = new SwitchRequest();
		SwitchResponseParser switchResponseParser = new SwitchResponseParser();
		Hashtable<String, Object> params = new Hashtable<String, Object>(2);
		params.put("memberid", userId);
		params.put("roomid", groupId);
		params.put("type", position);
		params.put("switch", open ? 1 : 0);
		params.putAll(KuqunUtilsCommon.buildRequestParams(false, true, false, true, true));
		// Every param has to be in the map before this call, since only the signed copy cvParams
		// is set on the request.
		Hashtable<String, Object> cvParams = SecureSignShareUtils.sign(params, "<sign-key>", System.currentTimeMillis());
		switchRequest.setParams(cvParams);
		try {
			SyncHttpClient.create().execute(switchRequest, (RequestCallback) switchResponseParser);
			// Parsing reads the responseText that execute left in the parser, so it must come
			// after execute.
			switchResponseParser.parseResponse(switchResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return switchResult;
	}

	public static class SwitchResult {
		public int status;
		public int errcode;
		public String error;
	}

	private static class SwitchResponseParser extends ProtocolCallback<SwitchResult> {
		@Override
		public void parseResponse(SwitchResult result) {
			// An empty response or a null target leaves the result untouched; missing keys read as
			// 0, and error reads as an empty string.
			if (TextUtils.isEmpty(responseText)) {
				return;
			}
			if (result == null) {
				return;
			}
			try {
				JSONObject object = new JSONObject(responseText);
				result.status = object.optInt("status");
				result.errcode = object.optInt("errcode");
				result.error = object.optString("error", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static class SwitchRequest extends BaseRequest {

		@Override
		public ConfigKey getConfigKey() {
			return KuqunConfigKeys.liveRoomSwitch;
		}

		@Override
		public HttpEntity getBody() {
			// There is no body: the signed params given to setParams are the only request data.
			return null;
		}

		@Override
		public String getMethod() {
			return "GET";
		}

		@Override
		public String getRequestName() {
			return "KuQunLiveRoomSwitch";
		}
	}
}
