package com.zaltatro.android.kuqun.player.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtmpAddrProtocol extends BaseProtocol {
	private boolean isPush;
	private boolean pullMode;

	public RtmpAddrProtocol(boolean isPull) {
		this.pullMode = isPull;
	}

	@Override
	protected ConfigKey buildConfigKey(Object... object) {
		return isPush ? KuqunConfigKeys.GET_PUSH_STREAM : (pullMode ? KuqunConfigKeys.GET_MIKE_PULL_STREAM : KuqunConfigKeys.GET_PULL_STREAM);
	}

	@Override
	protected String getConfigUrl(ConfigKey key) {
		return isPush ? "https://api.example/api/v3/group/get_push_stream"
				: (pullMode ? (LinkPreferenceUtil.isHttpsEnabled() ? "http://test.example/kugroup/v4/mike/getPullStream"
				: "https://service.example/kugroup/v4/mike/getPullStream")
				: "https://api.example/api/v3/group/get_pull_stream");
	}

	@Override
	protected boolean usesCodeFormat() {
		return !isPush && pullMode;
	}

	public RtmpInfo requestPush(int groupId) {
		isPush = true;
		extraParams.put("groupid", groupId);
		extraParams.put("memberid", UserInfoHelper.getUserId());

		extraParams.put("mode", 1);

		extraParams.put("", KuqunUtils.isPushOptionEnabled() ? 1 : 0);

		return buildResponse(groupId);
	}

	public RtmpInfo requestPull(int groupId, long latest, boolean changeUrl) {
		isPush = false;
		extraParams.put("groupid", groupId);
		extraParams.put("memberid", UserInfoHelper.getUserId());
		extraParams.put("more", changeUrl ? 1 : 0);
		if (pullMode) {
			extraParams.put("", String.valueOf(System.currentTimeMillis()));
		}

		return buildResponse(groupId);
	}

	private RtmpInfo buildResponse(final int groupId) {
		final RtmpInfo response = new RtmpInfo();
		final EmotionResult result = request();
		response.status = result.status;
		response.errcode = result.errcode;
		response.error = result.errorMsg;
		response.setNetInfo(getNetRequest());

		ApmNetResult netResult = response.getNetInfo();
		if (netResult == null) {
			netResult = new ApmNetResult("", "1");
			response.setNetInfo(netResult);
		}

		if (result.status == 0 && TextUtils.isEmpty(netResult.getErrorCode())) {
			netResult.setErrorCode(String.valueOf(result.errcode));
			netResult.setErrorType("");
		}
		response.getNetInfo().setStep(4);

		parseResponse(response, result.resultStr);
		return response;
	}

	private void parseResponse(RtmpInfo response, String result) {
		if (KgLog.debugEnabled) {
			KgLog.logInfoDual("GetRTMPAddrResponsePackage", "parseRequestData --- jsonStr:" + result);
		}
		if (response.status != 1 || TextUtils.isEmpty(result)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			response.setTimestamp(json.optLong("timestamp", 0));

			JSONObject jsonObj;
			if (isPush || !pullMode) {
				jsonObj = json.optJSONObject("info");
			} else {
				jsonObj = json;
			}
			if (jsonObj == null) {
				return;
			}
			parseInfo(response, jsonObj);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}
	}

	private void parseInfo(RtmpInfo response, JSONObject jsonObj) throws JSONException {
		JSONArray streamsArray = jsonObj.optJSONArray("url");
		response.setExpireTime(jsonObj.optLong("effectivetime", 0));
		response.setLatency(jsonObj.optInt("mode", -1));
		response.setWidth(jsonObj.optInt("play_mode", 0));
		response.setHeight(jsonObj.optInt("playType", 0));
		response.setLiveMode(jsonObj.optInt("live_mode", 1));
		response.setLiveStyle(jsonObj.optInt("live_style", 0));
		response.setDuration(jsonObj.optLong("captain_id", 0));

		response.setFps(jsonObj.optInt("video_appid", 0));
		int bitrate = 0;
		if (jsonObj.optInt("mike_white") == 1) {
			bitrate = bitrate | 2;
		}
		if (jsonObj.optInt("manager_mike") == 1) {
			bitrate = bitrate | 1;
		}
		response.setBitrate(bitrate);

		if (streamsArray != null && streamsArray.length() > 0) {
			List<String> url = new ArrayList<String>();
			for (int i = 0; i < streamsArray.length(); i++) {
				String streamUrl = streamsArray.optString(i);
				url.add(streamUrl);
			}
			response.setUrls(url);
		}


		JSONObject json = new JSONObject();

		json.put("live_mode", response.getLiveMode());
		json.put("live_style", response.getLiveStyle());
		json.put("play_mode", response.getWidth());
		json.put("playType", response.getHeight());
		if (response.getLiveMode() == 3) {
			int extraValue = jsonObj.optInt("", 1);
			json.put("", jsonObj.optInt("", 1));

			response.setExtraValue(extraValue);
		}

		JSONArray seatsArray = jsonObj.optJSONArray(isPush || !pullMode ? "seats" : "locationList");
		if (seatsArray != null) {
			json.put("seats", seatsArray);
		}

		json.put("manage_link", response.getBitrate());
		json.put("captain_id", response.getDuration());
		response.setStreamUrl(json.toString());
		response.setLiveInfo(json.toString());
	}

	@Override
	protected boolean usesApmCallback() {
		return true;
	}

	@Override
	protected String getPath() {
		return "GetRTMPAddrRequestPackage";
	}

}
