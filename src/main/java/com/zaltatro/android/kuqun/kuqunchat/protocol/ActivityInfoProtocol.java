/*
 * Fetches a group's activity info from one endpoint and uses it in two ways. fetchActivityInfo
 * pushes the skin, pendant list and recharge banner into the shared GroupStatusManager singleton,
 * and returns only a status plus an optional background event. fetchBackgroundInfo reads just the
 * background fields into a plain value object and leaves that shared state alone. Both pass the
 * group id to execute and treat a code of 0 as a failed request. The overridden hooks supply the
 * method name, config key, URL and query parameters for the PkBaseRequest base, and fillParams
 * reads the group id from params[0].
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.event.MapEvent;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeDataViewModel;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 米币充值，活动banner，皮肤，装扮获取接口
 */
public class ActivityInfoProtocol extends PkBaseRequest {

	/**
	 * background stays null unless the stored skin changes: it is a MapEvent(true) when existing
	 * skin info is dropped, and otherwise whatever parseSkinInfo returns.
	 */
	public ActivityInfoResult fetchActivityInfo(int groupId) {
		ActivityInfoResult result = new ActivityInfoResult();
		EmotionResult res = execute(groupId);
		result.code = res.status;
		// A code of 0 is a failed request, so only the server's errcode and message are copied and
		// no shared state is touched.
		if (result.code == 0) {
			result.subCode = res.errcode;
			result.message = res.errorMsg;
			return result;
		}
		if (TextUtils.isEmpty(res.resultStr)) {//http请求成功，但resultStr为null,判断是否需要重置信息
			// The UI is signalled only when there was a skin to drop; widgets are reset either
			// way, and this path does not call releaseSkinInfo.
			if (GroupStatusManager.getInstance().hasSkinInfo()) {
				result.background = new MapEvent(true);
			}
			GroupStatusManager.getInstance().resetWidgets();
			return result;
		}
		try {
			JSONObject json = new JSONObject(res.resultStr);
			//装扮解析
			JSONObject background = json.optJSONObject("background");
			if (background != null) {
				int id = background.optInt("id", 0);
				String skid = background.optString("skid", "");
				int skinType = background.optInt("skin_type", 0);
				result.background = GroupStatusManager.getInstance().parseSkinInfo(background, id, skid, skinType, false);
			} else {
				// With no background object the stored skin is released, and the UI is told only
				// if one was present.
				if (GroupStatusManager.getInstance().hasSkinInfo()) {
					result.background = new MapEvent(true);
				}
				GroupStatusManager.getInstance().releaseSkinInfo();
			}
			//挂件解析
			JSONArray pendantsJSONArray = json.optJSONArray("pendants");
			// optJSONArray yields null when pendants is absent or not an array, and that null is
			// passed to parseWidgetList as is.
			GroupStatusManager.getInstance().parseWidgetList(pendantsJSONArray);
			//米币充值活动
			JSONObject recharge = json.optJSONObject("recharge");
			if (recharge != null) {
				GroupStatusManager.getInstance().setActivityBanner(recharge.optString("banner"),
						recharge.optString("popup_url"), recharge.optInt("type"));
			} else {
				// A missing recharge object clears any banner kept from an earlier response.
				GroupStatusManager.getInstance().releaseRecharge();
			}
		} catch (Exception e) {
			// Parse errors are swallowed: updates already applied stay in GroupStatusManager and
			// result keeps its success code.
			KgLog.ignoreThrowable(e);
		}
		return result;
	}

	/**
	 * Only the returned object is filled here; when the body is empty, unparsable or has no
	 * background, the fields keep their defaults (skinId "", ids 0, lists null).
	 */
	public ActivityBackgroundInfo fetchBackgroundInfo(int groupId) {
		ActivityBackgroundInfo infoResult = new ActivityBackgroundInfo();
		EmotionResult res = execute(groupId);
		infoResult.code = res.status;
		if (infoResult.code == 0) {
			infoResult.subCode = res.errcode;
			infoResult.message = res.errorMsg;
			return infoResult;
		}
		if (!TextUtils.isEmpty(res.resultStr)) {
			try {
				JSONObject json = new JSONObject(res.resultStr);
				//装扮解析
				JSONObject background = json.optJSONObject("background");
				if (background != null) {
					infoResult.backgroundId = background.optInt("id", 0);
					infoResult.skinId = background.optString("skid");
					infoResult.skinType = background.optInt("skin_type", 0);
					infoResult.imageUrl = GroupStatusManager.splitToList(background.optString("imgurl", ""), true);
					infoResult.landscapeBgUrl = GroupStatusManager.splitToList(background.optString("lr_bg", ""), false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoResult;
	}

	@Override
	protected String getMethodName() {
		return "KuqunActivityInfo";
	}

	@Override
	protected ConfigKey getConfigKey(Object... params) {
		return KuqunConfigKeys.activityInfo;
	}

	@Override
	protected String getUrl(ConfigKey key) {
		return "https://group.example/api/v3/activity/index";
	}

	@Override
	protected void fillParams(Hashtable<String, Object> paramMap, Object... params) {
		// Requests are sent without the secure signature; req=1 is added only for first-recharge
		// users, and std_plat only when the AppRuntime check passes.
		this.useSecureSign = false;
		paramMap.put("groupid", params[0]);
		paramMap.put("is_new", 2);
		if (KuqunRechargeDataViewModel.isFirstRechargeUser()) {
			paramMap.put("req", 1);
		}
		if (AppRuntime.isDorvatiaApp()) {
			paramMap.put("std_plat", KuqunFacade.getAppIdText());
		}
		paramMap.put("userid", UserInfoHelper.getUserId());
	}

	public static class ActivityInfoResult {
		public int code; // 请求是否成功
		public int subCode; // 业务返回的code
		public String message; // 错误信息
		/**
		 * Null unless fetchActivityInfo found a skin change.
		 */
		public MapEvent background;
	}

	public static class ActivityBackgroundInfo {
		public int code; //状态码  1:请求成功 0:请求失败
		public int subCode;//服务器返回的状态码
		public String message; //错误信息
		public int backgroundId;
		public String skinId = "";//扮装id
		public int skinType;
		public ArrayList<String> imageUrl;
		public ArrayList<String> landscapeBgUrl;
	}

}
