package com.zaltatro.android.kuqun.player.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

public class LiveNotifyProtocol extends BaseProtocol {
	private boolean isBegin;

	@Override
	protected ConfigKey buildConfigKey(Object... object) {
		return isBegin ? KuqunConfigKeys.BEGIN_PUSH_STREAM : KuqunConfigKeys.STOP_PUSH_STREAM;
	}

	@Override
	protected String getConfigUrl(ConfigKey key) {
		return isBegin ? "https://api.example/api/v3/group/begin_push_stream"
				: "https://api.example/api/v3/group/stop_push_stream";
	}

	@Override
	protected boolean usesApmCallback() {
		netRequest = new ApmNetResult();
		return true;
	}

	private EmotionResult sendNotify(Hashtable<String, Object> params, int groupId, boolean mixFront) {
		isBegin = mixFront;

		extraParams.put("groupid", groupId);
		extraParams.put("memberid", UserInfoHelper.getUserId());
		extraParams.put("force_push", 1);
		if (isBegin) {
			extraParams.put("newMix", 1);
		}
		extraParams.putAll(params);

		return request(groupId);
	}

	public EmotionResult startPush(int groupId, boolean newMix) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		return sendNotify(params, groupId, newMix);
	}

	public EmotionResult startLive(int groupId, int liveStyle, int liveMode, int category) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_style", liveStyle);
		params.put("category", category);
		params.put("live_mode", liveMode);

		return sendNotify(params, groupId, true);
	}

	public EmotionResult startLiveMike(int groupId, int liveStyle, int liveMode, int category, boolean isMikePlaying,
										int extraValue) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_style", liveStyle);
		params.put("category", category);
		params.put("live_mode", liveMode);
		params.put("manager_mike", isMikePlaying ? 1 : 2);
		if (extraValue > 0) {
			params.put("", extraValue);
		}

		return sendNotify(params, groupId, true);
	}

	public EmotionResult startLiveManaged(int groupId, int liveMode, int liveStyle, boolean flag) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("live_mode", liveMode);
		params.put("live_style", liveStyle);
		params.put("category", 2);
		params.put("", flag ? 2 : 1);

		return sendNotify(params, groupId, true);
	}

	public EmotionResult stopPush(int groupId, boolean mikePlaying) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("category", 3);
		params.put("manager_mike", mikePlaying ? 1 : 2);
		return sendNotify(params, groupId, true);
	}

	@Override
	protected String getPath() {
		return "KuqunLiveNofity";
	}
}
