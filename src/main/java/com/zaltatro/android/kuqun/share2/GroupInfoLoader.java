package com.zaltatro.android.kuqun.share2;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.request.BaseKuqunRequest;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.userinfo.entity.UserInfo2;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群信息加载类，用于获取生成分享链接所需的信息
 */
public class GroupInfoLoader {
	private int groupId;
	private Context context;

	public GroupInfoLoader(Context context) {
		this.context = context;
	}

	public ShareInfoResponse loadGroupInfo(int srcapp) {
		ShareInfoResponse response = new ShareInfoResponse();

		//构造请求参数
		Hashtable<String, Object> params = new Hashtable<>(1);

		UserInfo2 currentUserInfo = UserInfoHelper.getUserInfo();

		Map<String, Object> baseParams = KuqunUtilsCommon.buildBaseParams();

		//基本参数
		params.putAll(baseParams);

		//群id
		params.put("groupid", groupId);

		//自己的用户id
		params.put("memberid", currentUserInfo.userId);

		//自己的token
		params.put("token", currentUserInfo.token);

		//appid
		params.put("appid", (long)KuqunFacade.getAppVersionCode());

		Hashtable<String, Object> signedParams = RequestParamsBuilder.toHashtable(params);


		//请求对象
		BaseKuqunRequest request = new GroupInfoRequest(params);
		request.setParams(signedParams);

		//请求回调
		GroupInfoParser parser = new GroupInfoParser();
		try {
			SyncHttpClient syncHttpClient = SyncHttpClient.create();
			syncHttpClient.execute(request, parser);
			parser.parseResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}


	//群信息请求对象
	private static class GroupInfoRequest extends BaseKuqunRequest {
		private Hashtable<String, Object> params;

		public GroupInfoRequest(Hashtable<String, Object> params) {
			this.params = params;
		}

		@Override
		protected String getPath() {
			return "";
		}

		@Override
		public String getRequestType() {
			return "POST";
		}

		@Override
		public HttpEntity getRequestEntity() {
			return RequestParamsBuilder.toStringEntity(params);
		}

		@Override
		public ConfigKey getUrlConfigKey() {
			return ConfigKeys.setSnapshot;
		}

		@Override
		public String getRequestModuleName() {
			return "Kuqunshare";
		}
	}

	//这里对返回结果进行解析
	private static class GroupInfoParser implements RequestCallback<ShareInfoResponse> {
		private String responseBody;

		@Override
		public void setContent(byte[] bytes) {

			try {
				responseBody = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void parseResponse(ShareInfoResponse response) {
			if (TextUtils.isEmpty(responseBody)) {
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(responseBody);
				response.setStatus(jsonObject.getInt("status"));
				response.setErrcode(jsonObject.getInt("errcode"));
				response.setError(jsonObject.getString("error"));

				JSONObject dataObject = jsonObject.getJSONObject("data");
				response.getData().setTimestamp(dataObject.getString("timestamp"));
				response.getData().setInfo(dataObject.getString("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ResponseTypeChecker.ResponseType getResponseType() {
			return ResponseTypeChecker.ResponseType.JSON;
		}

		@Override
		public void onResponseContent(int code, String msg, int type, byte[] bytes) {

		}

		@Override
		public void onResponseHeaders(int code, String msg, int type, Header[] headers) {

		}
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
