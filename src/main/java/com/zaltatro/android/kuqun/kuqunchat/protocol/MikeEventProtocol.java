package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports seat events for a room through an asynchronous HTTP client. setQuietMode turns a mute
 * flag into an event code and hands off to sendMikeEvent, which adds optional parameters only when
 * they are set.
 */
public class MikeEventProtocol {

	/**
	 * 上报麦位事件
	 */
	public static void sendMikeEvent(int roomId, int event, int location, String targetIds, NetworkCallbacks.BaseStringCallback baseStringCallback){
		RequestBuilder requestBuilder = HttpClientFactory.newProtocolClient().url("https://room-api.example/group/v4/mike/event")
				.param("roomId", roomId).param("event", event).params(KtvRoomUtils.buildCommonParams());
		// A location of -1 means the request carries no location parameter.
		if (location != -1)
			requestBuilder.param("location", location);
		// Null or empty target ids are left out of the request.
		if (!TextUtils.isEmpty(targetIds))
			requestBuilder.param("targetIds", targetIds);
		requestBuilder.enqueue(baseStringCallback);
	}

	/**
	 * 设置静麦/取消静麦 到后台
	 */
	public static void setQuietMode(int fxRoomId, boolean isQuiet) {
		if (KgLog.isLogEnabled()) {
			KgLog.logDebugWithTag("YSLiveSeatControlProtocol",
					"fxRoomId:" + fxRoomId + " isQuiet(是否闭麦):" + isQuiet);//打印请求log
		}
		// Mute sends event 0x12 and unmute sends 0x11; location -1 and empty targets mean neither
		// optional parameter is sent, and with no callback the reply is not observed.
		sendMikeEvent(fxRoomId, isQuiet ? 0x12 : 0x11, -1, "", null);
	}

}
