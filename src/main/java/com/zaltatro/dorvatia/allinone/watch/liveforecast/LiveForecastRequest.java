/*
 * Static helpers that send the live-preview HTTP requests. Most build a JSONObject of request
 * keys, add the user id, app id and token through addCommonParams, then give a builder from
 * HttpClientFactory the URL, method, params and a HttpRequestType tag. Each delivers the outcome
 * to the caller's ResponseCallback. Times arrive in milliseconds and are sent in seconds. getRules
 * is the only call that sends no parameters at all.
 */
package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开播预告网络请求
 *
 */
public class LiveForecastRequest {

	public static boolean enabled;
	
	/**保存预告*/
	public static void saveForecast(long starKugouId,long startTime,long endTime,String content,int openType,ResponseCallback responseCallback){
		// The debug log shows both times with the yyyy年MM月dd日 pattern, before they are converted
		// to seconds.
		AppLog.debug("dev-live-forecast", "请求接口，开始时间 = "+TimeUtils.format("yyyy年MM月dd日",startTime) +",结束时间 = "+TimeUtils.format("yyyy年MM月dd日",endTime));
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("starKugouId", starKugouId);
			// Integer division drops the leftover milliseconds: 90,500 ms is sent as 90.
			requestJson.put("startTime", startTime/1000L);
			requestJson.put("endTime", endTime/1000L);
			requestJson.put("content", content);
			requestJson.put("openType", openType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCommonParams(requestJson);
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/savePreview")
		.post()
		.params(requestJson)
		.requestType(HttpRequestType.LIVE_PREVIEW_SAVE)
		.execute(responseCallback);
	}

	//提前预告
	public static void saveForecastWithId(long startTime,String content,int optType,String previewId,ResponseCallback responseCallback){
		JSONObject requestJson = new JSONObject();
		try {
			// The user's own id is read from GlobalUser here, while saveForecast takes the anchor
			// id as an argument.
			requestJson.put("kugouId", GlobalUser.getKugouId());
			requestJson.put("startTime", startTime/1000L);
			requestJson.put("content", content);
			requestJson.put("optType", optType);
			// previewId is sent only when it is non-empty, so a null or empty id leaves the key
			// out.
			if (!TextUtils.isEmpty(previewId)){
				requestJson.put("previewId", previewId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCommonParams(requestJson);
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/savePreviewV2")
		.post()
		.params(requestJson)
		.requestType(HttpRequestType.LIVE_PREVIEW_SAVE_V2)
		.execute(responseCallback);
		
	}
	
	/**订阅列表*/
	public static void getForecastList(int pageNum,long starKugouId,int optType,ResponseCallback responseCallback){
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("kugouId", GlobalUser.getKugouId());
			requestJson.put("starKugouId", starKugouId);
			requestJson.put("pageNum", pageNum);
			// optType is sent under the key isHistory.
			requestJson.put("isHistory", optType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCommonParams(requestJson);
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/getPreviewList")
		.post()
		.params(requestJson)
		.requestType(HttpRequestType.LIVE_PREVIEW_LIST)
		.execute(responseCallback);
	}
	
	/**查看提前预告规则*/
	public static void getRules(ResponseCallback responseCallback){
		// Plain GET with no request keys and no common params.
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/getRules")
		.get()
		.requestType(HttpRequestType.LIVE_PREVIEW_RULES)
		.execute(responseCallback);
	}
	
	/**用户端获取预告配置*/
	public static void getForecastConfig(long starId,ResponseCallback responseCallback){
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("starKugouId", starId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCommonParams(requestJson);
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/getPreviewConfig")
		.get()
		.params(requestJson)
		.requestType(HttpRequestType.LIVE_PREVIEW_CONFIG)
		.execute(responseCallback);
	}
	/**预告详情*/
	public static void getForecast(long starKugouId,long roomId,Class<? extends Activity> cancelTag,ResponseCallback responseCallback){
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put("starKugouId", starKugouId);
			requestJson.put("roomId", roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addCommonParams(requestJson);
		HttpClientFactory.create()
		.url("https://api.service.example/fxservice/userspace/livepreview/getPreview")
		.get()
		.cancelTag(cancelTag)
		.params(requestJson)
		.requestType(HttpRequestType.LIVE_PREVIEW_DETAIL)
		.execute(responseCallback);
	}
	
	/**
	 * Puts pid (the user id from GlobalUser), appid and token into the given object, replacing any
	 * same-named keys. Each caller runs it after its own keys. A failed put is only printed.
	 */
	private static void addCommonParams(JSONObject json){
		try {
			json.put("pid", GlobalUser.getKugouId());
			json.put("appid", AppFacade.getAppId());
			json.put("token", GlobalUser.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
