/*
 * Fetches profile details for one or more user ids. The reply carries a top-level user id,
 * nickname and picture plus a t_list of friends, which become a UserDetail holding FriendEntity
 * objects. The request receives the id string and source through static fields rather than
 * constructor arguments. Each synchronized fetch method therefore sets those fields and runs the
 * request while holding the class lock, so concurrent calls cannot mix their ids. After a
 * successful parse the detail is refreshed before it is returned.
 */
package com.zaltatro.common.userinfo.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.common.protocol.StringResponsePackage;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.userinfo.entity.FriendEntity;
import com.zaltatro.common.userinfo.entity.UserDetail;
import com.zaltatro.common.userinfo.entity.UserInfo2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfoListProtocol {
	private static String TAG = "GetFriendInfoListProtocol";

	/**
	 * Read by FriendInfoListRequest while it builds the body. Only the synchronized fetch methods
	 * write it, and they do so under the class lock.
	 */
	private static String userIds;

	private static int source;

	static class FriendInfoListRequest extends
			com.zaltatro.common.useraccount.entity.BaseRequestPackage {

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public ConfigKey getConfigKey() {
			return ConfigKeys.FRIEND_INFO_LIST;
		}

		@Override
		public String getRequestModuleName() {
			return "friend";
		}

		@Override
		public String getGetRequestParams() {
			return "";
		}

		@Override
		public HttpEntity getPostRequestEntity() {
			try {
				UserInfo2 userInfo = UserInfoHelper.getUserInfo();
				params.put("userid", userInfo.userId);
				params.put("dfid", KuqunFacade.getAccountId());
				HashMap<String, Object> hashtable = new HashMap<String, Object>();
				hashtable.put("token", userInfo.token);
				Md5Encoder md5Encoder = new Md5Encoder();
				// k is the MD5 of the exact string later sent as t_userid_list, so both must come
				// from the same userIds value.
				hashtable.put("k", md5Encoder.encode(userIds));
				String p = ParamEncryptor.encrypt(SignUtil.mapToString(hashtable),
						AdapterManager.getFactory().getConfig().getEncryptKey());
				params.put("p", p);
				params.put("source", source);
				params.put("t_userid_list", userIds);
				// Serializes a copy of params with mapToString, the same helper used for the
				// encrypted part.
				String paramsJson = SignUtil.mapToString(new HashMap<String, Object>(params));
				return new StringEntity(paramsJson, "utf-8");
			} catch (Exception e) {
				KgLog.ignoreThrowable(e);
			}
			return null;
		}
	}

	static class FriendInfoListParser extends StringResponsePackage<FriendInfoListResponse> {
		@Override
		public void parse(FriendInfoListResponse response) {
			if (responseStr != null && !TextUtils.isEmpty(responseStr)) {
				Log.e("devuser", TAG + "-respStr:" + responseStr);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseStr);
					if (jsonObject.getString("status") == null) {
						return;
					}

					response.status = jsonObject.getInt("status");
					// success status is 1
					if (response.status == 1) {
						// Only status 1 reads data. A JSONException partway through leaves detail
						// null, because detail is assigned only after the whole friend list is
						// built.
						JSONObject jsonBody = jsonObject.getJSONObject("data");
						UserDetail userDetail = new UserDetail();
						ArrayList<FriendEntity> friendList = new ArrayList<FriendEntity>();
						userDetail.setUserId(jsonBody.optLong("userid"));
						userDetail.setNickname(jsonBody.getString("nickname"));
						userDetail.setPic(jsonBody.getString("pic"));
						JSONArray listArray = jsonBody.getJSONArray("t_list");
						for (int i = 0; i < listArray.length(); i++) {
							FriendEntity friend = FriendEntity.newEmptyInstance();
							JSONObject friendJs = listArray.getJSONObject(i);
							// A friend without userid gets friendId "0", since optLong defaults to
							// 0.
							friend.setFriendId(friendJs.optLong("userid") + "");
							friend.setName(friendJs.getString("nickname"));
							friend.setHeadUrl(friendJs.getString("pic"));
							friendList.add(friend);
						}
						userDetail.setFriendList(friendList);
						response.detail = userDetail;
					} else {
						// A status other than 1 leaves detail null and records error_code.
						response.errorCode = jsonObject.getInt("error_code");
					}
				} catch (JSONException e) {
					KgLog.ignoreThrowable(e);
				}
			}
		}
	}

	/**
	 * description: 好友详细资料获取接口
	 * 
	 * @param userIds
	 *            用户id，多个id以逗号分割
	 * @param source
	 *            来源
	 * @return FriendInfoListResponse
	 */
	public static synchronized FriendInfoListResponse fetchFriendInfoList(String userIds,
			int source) {
		// Unlike fetchFriendInfoListByIdString, this method does not reject an empty or "0" id
		// string before sending.
		FriendInfoListProtocol.userIds = userIds;
		FriendInfoListProtocol.source = source;

		FriendInfoListResponse response = new FriendInfoListResponse();
		FriendInfoListRequest request = new FriendInfoListRequest();
		FriendInfoListParser parser = new FriendInfoListParser();
		try {
			SyncHttpClient.create().execute(request, parser);
			parser.parse(response);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
			response.status = 0;
		}

		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag(TAG, response.toString());
		}

		// refresh runs only on a detail that parsed fully with status 1. Every failure path
		// returns with detail null.
		if (response.status == 1 && response.detail != null) {
			response.detail.refresh();
		}

		return response;
	}

	/**
	 * 根据ID集合获取好友信息集合
	 */
	public static FriendInfoListResponse fetchFriendInfoListByIds(
			Set<Long> userIds, int source) {
		// Returns null for a null or empty set. Zero ids are skipped and the rest are joined with
		// commas in set iteration order, so {0, 12, 34} becomes "12,34". A set holding only zeros
		// yields an empty string, which fetchFriendInfoListByIdString turns into null.
		if (userIds == null || userIds.size() == 0)
			return null;
		String userIdStr = new String();
		for (long l : userIds) {
			if (l == 0)
				continue;
			if (userIdStr.length() != 0)
				userIdStr += ",";
			userIdStr += l;
		}

		// Not synchronized itself; the delegate takes the lock before it sets the shared fields.
		return fetchFriendInfoListByIdString(userIdStr, source);
	}

	public static synchronized FriendInfoListResponse fetchFriendInfoListByIdString(
			String userIds, int source) {
		// Returns null without sending a request when the id string is empty or is the single id
		// "0".
		if (TextUtils.isEmpty(userIds) || "0".equals(userIds))
			return null;

		FriendInfoListProtocol.userIds = userIds;
		FriendInfoListProtocol.source = source;

		FriendInfoListResponse response = new FriendInfoListResponse();
		FriendInfoListRequest request = new FriendInfoListRequest();
		FriendInfoListParser parser = new FriendInfoListParser();
		try {
			SyncHttpClient.create().execute(request, parser);
			parser.parse(response);
		} catch (Exception e) {
			KgLog.ignoreThrowable(e);
			response.status = 0;
		}

		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag(TAG, response.toString());
		}

		if (response.status == 1 && response.detail != null) {
			response.detail.refresh();
		}

		return response;
	}

	public static class FriendInfoListResponse {
		public int status;
		public int errorCode;
		/**
		 * Set only when status is 1 and the whole data block parsed.
		 */
		public UserDetail detail;
	}
}
