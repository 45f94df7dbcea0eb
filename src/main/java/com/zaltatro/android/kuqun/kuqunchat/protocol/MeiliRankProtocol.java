/*
 * Fetches the charm ranking for a live session in a room and parses it into a RankResult with its
 * ranking list. fetchMeiliRank assembles the base params plus room, live and user credentials. It
 * sends RankRequest through SyncHttpClient with RankResponseParser as the callback, and after
 * execute returns it has the parser read the stored response into the result. RankRequest and
 * RankResponseParser are inner classes, so each needs an enclosing MeiliRankProtocol instance.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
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

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 魅力榜
 */
public class MeiliRankProtocol {

	/**
	 * Blocks until the request is done; on any exception the result comes back with defaults, so
	 * status 0 and a null rank mean nothing was parsed.
	 */
	public RankResult fetchMeiliRank(int groupId, String liveId) {
		RankResult rankResult = new RankResult();
		Hashtable<String, Object> params = new Hashtable<>();
		params.putAll(KuqunUtilsCommon.buildBaseParams());
		params.put("roomid", groupId);
		params.put("liveid", liveId);
		UserInfo2 userInfo = UserInfoHelper.getUserInfo();
		params.put("userid", userInfo.userId);
		params.put("token", userInfo.token);
		params.put("appid", KuqunFacade.getAppVersionCode());
		RequestParamsBuilder.toQueryString(params);
		RankRequest request = new RankRequest();
		// The params reach the request only through setParams, since this GET has no body.
		request.setParams(params);
		RankResponseParser responseParser = new RankResponseParser();
		try {
			SyncHttpClient.create().execute(request, (RequestCallback) responseParser);
			// Has to follow execute: the parser reads the responseText set during execute.
			responseParser.parseResponse(rankResult);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
		}
		return rankResult;
	}

	private class RankRequest extends BaseKuqunRequest {

		@Override
		public ConfigKey getConfigKey() {
			return KuqunConfigKeys.mikeRank;
		}

		@Override
		protected String getPath() {
			return "https://group.example/api/v3/mike/rank";
		}

		@Override
		public HttpEntity getBody() {
			return null;
		}

		@Override
		public String getMethod() {
			return "GET";
		}

		@Override
		public String getRequestName() {
			return "KuqunMeiliListProtocol";
		}
	}

	private class RankResponseParser extends ProtocolCallback<RankResult> {

		@Override
		public void parseResponse(RankResult result) {
			// With an empty body or a null target nothing is parsed.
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
				result.error = object.optString("error");
				JSONObject data = object.optJSONObject("data");
				// lastTime, income and rank are read only from the nested data object; without it
				// they stay null or 0.
				if (data != null) {
					result.lastTime = data.optString("lasttime");
					result.income = data.optInt("income");
					JSONArray rankArray = data.optJSONArray("rank");
					// rank is left null, not empty, when the array is absent or empty; for three
					// entries where the second is not an object, the list holds two.
					if (rankArray != null && rankArray.length() > 0) {
						result.rank = new ArrayList<RankEntry>(rankArray.length());
						for (int i = 0; i < rankArray.length(); i++) {
							JSONObject rankInfo = rankArray.optJSONObject(i);
							if (rankInfo != null) {
								RankEntry rankEntry = new RankEntry();
								rankEntry.gender = rankInfo.optInt("gender");
								rankEntry.glamour = rankInfo.optInt("glamour");
								rankEntry.coins = rankInfo.optInt("coins");
								rankEntry.userId = rankInfo.optLong("userid");
								rankEntry.name = rankInfo.optString("name");
								// The stored avatar is the img URL after ImageUrls.to200x200Url
								// has rewritten it.
								rankEntry.avatar = ImageUrls.to200x200Url(rankInfo.optString("img"));
								result.rank.add(rankEntry);
							}
						}
					}
				}
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}
		}
	}

	public static class RankResult {
		public int status;
		public int errcode;
		public String error;
		public String lastTime;
		public int income;
		/**
		 * Null when the response had no rank entries.
		 */
		public List<RankEntry> rank;
	}

	public static class RankEntry {
		public String name;
		public long userId;
		public String avatar;
		public int gender;
		public int glamour;
		public int coins;
	}
}
