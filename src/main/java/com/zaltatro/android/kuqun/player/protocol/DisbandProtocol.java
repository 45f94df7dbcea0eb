package com.zaltatro.android.kuqun.player.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

public class DisbandProtocol extends BaseProtocol {

	@Override
	protected ConfigKey buildConfigKey(Object... object) {
		return KuqunConfigKeys.DISBAND;
	}

	@Override
	protected String getConfigUrl(ConfigKey key) {
		return "";
	}

	public RequestStatus disband(int groupId, String newSongId, boolean autoPlay) {
		extraParams.put("groupid", groupId);
		final UserInfo2 userInfo = UserInfoHelper.getUserInfo();
		extraParams.put("adminid", userInfo.userId);
		if (newSongId != null && !TextUtils.isEmpty(newSongId)) {
			extraParams.put("song_dst", newSongId);
		}
		extraParams.put("mode", 1);
		extraParams.put("newMix", 1);
		if (autoPlay) {
			extraParams.put("is_automation", 1);
		}

		RequestStatus status = new RequestStatus();

		final EmotionResult result = request(groupId, newSongId);
		status.status = result.status;
		status.errorCode = result.errcode;
		status.errorMsg = result.errorMsg;
		JSONObject jsonObj = null;
		if (!TextUtils.isEmpty(result.resultStr)) {
			try {
				jsonObj = new JSONObject(result.resultStr);
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}
		}
		SonglistStatusParser.parseData(status, jsonObj);
		return status;
	}

	@Override
	protected String getPath() {
		return "Kuqundisband";
	}
}
