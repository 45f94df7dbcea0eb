package com.zaltatro.android.kuqun.player.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SonglistStatusParser extends ProtocolCallback<RequestStatus> {
	@Override
	public void parseResponse(RequestStatus status) {
		if (TextUtils.isEmpty(responseText)) {
			return;
		}
		try {
			final JSONObject jsonObj = new JSONObject(responseText);
			status.status = jsonObj.optInt("status");
			status.errorCode = jsonObj.optInt("errcode");
			status.errorMsg = jsonObj.optString("error", "");

			if (status.status != 1 || !jsonObj.has("data")) {
				return;
			}
			final JSONObject dataObj = jsonObj.optJSONObject("data");
			parseData(status, dataObj);

		} catch (JSONException e) {
			KgLog.ignoreThrowable(e);
		}
	}

	public static void parseData(RequestStatus status, JSONObject jsonObj) {
		if (status.status != 1 || jsonObj == null) {
			return;
		}

		status.next = jsonObj.optString("next");

		final JSONObject msgJson = jsonObj.optJSONObject("msg");
		if (msgJson != null) {
			status.tag = msgJson.optString("tag");
			status.msgId = msgJson.optString("msgid");
			status.addTime = msgJson.optLong("addtime");
		}
	}
}
