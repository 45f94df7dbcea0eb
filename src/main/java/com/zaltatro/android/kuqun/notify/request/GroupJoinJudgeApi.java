/*
 * Sends an owner's accept or reject decision on a join application and turns the JSON reply into a
 * JoinJudgeResult. requestJoinJudge builds the parameters and wraps them in a JoinJudgeRequest
 * whose endpoint and config key follow allowJoin. It runs the request on a synchronous client and
 * then lets JoinJudgeParser fill a fresh result from the response. The call returns only after the
 * reply is handled, and any exception yields null.
 */
package com.zaltatro.android.kuqun.notify.request;

import android.text.TextUtils;

import com.zaltatro.android.common.parser.AbsResponseParser;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群申请审核（同意/拒绝入群申请）
 */
public class GroupJoinJudgeApi {

	/**
	 * 审核结果model
	 */
	public static class JoinJudgeResult {
		public int status;	// 1-成功
		public int errcode;	// 接口返回信息码
		public String error;	// 请求失败原因

		/**
		 * Success is status 1 only; a result left at its defaults (status 0, errcode 0) is neither
		 * a success nor any listed error.
		 */
		public boolean isSuccess() {
			return status == 1;
		}
		
		/**
		 * Each check compares errcode with one fixed code; the no-permission check accepts two.
		 */
		public boolean isAlreadyJoined() {
			return errcode == 3004;
		}
		
		public boolean isKuqunUnavailable() {
			return errcode == 3011;
		}
		
		public boolean isMemberFull() {
			return errcode == 3012;
		}
		
		public boolean isKuqunFull() {
			return errcode == 3019;
		}
		
		public boolean isNotInKuqun() {
			return errcode == 3023;
		}

		public boolean isErrorCodeSix() {return errcode == 6;}
		
		//没有权限
		public boolean isNoPermission() {
			return errcode == 3001 || errcode == 3002;
		}
	}

	/**
	 * 入群申请审核回执
	 * @param groupId 群id
	 * @param memberId 管理员id
	 * @param targetId 申请人id
	 * @param nickname 申请人昵称
	 * @param allowJoin true-同意申请，false-拒绝申请
	 * @return 审核结果，请求失败时为 null
	 */
	public JoinJudgeResult requestJoinJudge(long groupId, long memberId,
			long targetId, String nickname, boolean allowJoin) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		// Base params go in first, so the keys put afterwards replace any with the same name.
		params.putAll(KuqunUtilsCommon.buildBaseParams());
		params.put("groupid", groupId);
		params.put("memberid", memberId);
		params.put("targetid", targetId);
		params.put("appid", KuqunFacade.getAppVersionCode());
		// The token parameter carries the current user name.
		String token = UserInfoHelper.getUserName();
		params.put("token", token);
		// The nickname is sent only for accepts, and only when it is non-empty.
		if (allowJoin && !TextUtils.isEmpty(nickname)) {
			params.put("nickname", nickname);
		}
		// The converted table becomes the request params, while getBody builds the body from the
		// original params.
		Hashtable<String, Object> mTable = RequestParamsBuilder.toHashtable(params);

		JoinJudgeRequest request = new JoinJudgeRequest(allowJoin, params);
		request.setParams(mTable);

		RequestCallback<JoinJudgeResult> callback = new JoinJudgeParser();
		SyncHttpClient client = SyncHttpClient.create();
		try {
			client.execute(request, callback);
			JoinJudgeResult result = new JoinJudgeResult();
			// The result is filled only after execute returns; if execute or parse throws, the
			// exception is logged and null is returned.
			callback.parse(result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 同意或拒绝入群申请请求 */
	private static class JoinJudgeRequest extends BaseKuqunRequest {
		
		private boolean allowJoin; // true-同意申请，false-拒绝申请
		private Hashtable<String, Object> params;
		
		public JoinJudgeRequest(boolean allowJoin, Hashtable<String, Object> params) {
			this.allowJoin = allowJoin;
			this.params = params;
		}

		@Override
		public ConfigKey getConfigKey() {
			// Accept and reject use separate config keys and endpoints, chosen only by allowJoin.
			if (allowJoin) {
				return com.zaltatro.android.app.config.ConfigKeys.groupAllowJoin;
			}
			return com.zaltatro.android.app.config.ConfigKeys.groupRejectJoin;
		}

		@Override
		public HttpEntity getBody() {
			return RequestParamsBuilder.toStringEntity(params);
		}

		@Override
		protected String getPath() {
			if (allowJoin) {
				return "https://m1fxgroup.zaltatro.com/api/v3/group/allow_join";
			}
			return "https://m1fxgroup.zaltatro.com/api/v3/group/reject_join";
		}

		@Override
		public String getMethod() {
			return "POST";
		}

		@Override
		public String getRequestModuleName() {
			return "GroupJoinJudge";
		}

	}
	
	/** 同意或拒绝入群申请请求解析器 */
	private static class JoinJudgeParser extends AbsResponseParser<JoinJudgeResult> {
		@Override
		public void parse(JoinJudgeResult result) {
			// An empty response leaves the result at its defaults, which callers read as a failure
			// with errcode 0.
			if (TextUtils.isEmpty(response))
				return;
			try {
				// Fields are read in order with getInt and getString, which throw on a missing
				// key; for example, a reply without errcode keeps the parsed status but leaves
				// errcode 0 and error null.
				JSONObject jsonObj = new JSONObject(response);
				// status
				result.status = jsonObj.getInt("status");
				// errcode
				result.errcode = jsonObj.getInt("errcode");
				// error
				result.error = jsonObj.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
