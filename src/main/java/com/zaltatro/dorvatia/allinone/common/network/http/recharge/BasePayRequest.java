package com.zaltatro.dorvatia.allinone.common.network.http.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.network.http.TextResponseHandler;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.sdk.recharge.entity.RechargeOrderInfo;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * 支付网络请求基类
 */
public abstract class BasePayRequest {

	protected static final String TAG = BasePayRequest.class.getSimpleName();
	
	
	protected final Context context;

	public BasePayRequest(Context context) {
		this.context = context;
	}

	/**
	 * 请求支付链接
	 * @param vipId 用户ID
	 * @param token 请求参数
	 * @param amount 支付金额
	 * @param orderParams 传给服务端的扩展参数
	 * @param payCallback 回调
	 */
	public final void requestPayUrl(String vipId, String token, String amount, Map<String, String> orderParams, PayCallback payCallback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (payCallback != null) {
				payCallback.onError(100000, "", "当前没有网络,请检查网络设置");
			}
			return;
		}

		if(orderParams == null) {
			orderParams = new HashMap<String, String>();
		}
		
		final RequestParams params = buildParams(vipId, token, amount, orderParams);

		String url = null;
		final String payType = getPayType();
		switch (payType) {
		case "30":
			// 从远程配置中获取
			url = FxConfigManager.getInstance().getConfigValue(ChargeDialogBuilder.useNewRechargeApi() ? new FxConfigKey("show.recharge.alipayApp") : ApiUrls.ALIPAY_APP_URL);
			if (TextUtils.isEmpty(url) && ChargeDialogBuilder.useNewRechargeApi()) {
	    		url = "https://pay.service.example/recharge/api/v1/alipayApp";
	    	}
			break;

		case "40":
			url = FxConfigManager.getInstance().getConfigValue(ChargeDialogBuilder.useNewRechargeApi() ? new FxConfigKey("show.recharge.wechatApp") : ApiUrls.WECHAT_APP_URL);
			if (TextUtils.isEmpty(url) && ChargeDialogBuilder.useNewRechargeApi()) {
	    		url = "https://pay.service.example/recharge/api/v1/wechatApp";
	    	}
			break;
			
		case "35":
			url = FxConfigManager.getInstance().getConfigValue(ApiUrls.UNION_PAY_APP_URL);
			break;
			
		default:
			break;
		}

		PayCallbackHandler handler = new PayCallbackHandler(payCallback);
		handler.dispatchStart();
		HttpClientFactory.forBytes().newRequest().url(url).params(params).execute(new NetCallback<byte[]>() {
			@Override
			public void onSuccess(NetResponse<byte[]> response) {
				handler.onSuccess(response.statusCode, response.headers, response.data);
				handler.onFinish();
			}

			@Override
			public void onFailure(NetResponse<byte[]> response) {
				handler.onFailure(response.statusCode, response.headers, response.data, response.error);
				handler.onFinish();
			}
		});
	}

	/**
	 * 获取支付页面
	 * @param extras 支付链接的请求参数
	 */
	public final void requestPayPage(Map<String, String> extras, PayCallback payCallback) {
		
		RequestParamsCompat paramsCompat = new RequestParamsCompat(extras);
		HttpRequestFacade.get(RemoteConfig.getRechargeUrl() + "?" + paramsCompat.getParamString().trim(), new PayCallbackHandler(payCallback));
	}
	
	private RequestParams buildParams(String vipId, String token, String amount, Map<String, String> extras) {
		RequestParams params = new RequestParams(extras);
		params.put("action", "getMobilePayUrl");

		params.put("payType", getPayType());

		params.put("alipayBankId", "undefined");
		params.put("bankId", "undefined"); 

		params.put("agentUserId", "0");
		// 时间戳
		params.put("", System.currentTimeMillis());
		// 用户ID
		params.put("userId", vipId);
		params.put("", token);
		// 充值金额
		params.put("amount", amount);
		params.put("union_ver", "2");
		
		int channelId = DorvatiaRouter.getChannelId();
		if(channelId != 0) {
			params.put("channelId", channelId);
		}

		// 调用方未传入的参数使用默认值补全
		if (params.get("") == null) {
			params.put("", String.valueOf(AppFacade.getLiveSourceId()));
		}
		if (extras.get("pid") == null) {
			params.put("pid", AppConstants.PID);
		}
		if (params.get("ssad") == null) {
			params.put("ssad", AppFacade.getMidText());
		}

		if (params.get("") == null) {
			params.put("", AppFacade.getFxDeviceId());
		}
		if (params.get("") == null) {
			long userId = GlobalUser.getAccountId();
			if (userId > 0) {
				params.put("", String.valueOf(userId));
			}
		}
		if (params.get("") == null) {
			long roomId = LiveRoomInOneStaticCache.getRoomId3();
			if (roomId > 0) {
				params.put("", String.valueOf(roomId));
			}
		}
		if (params.get("") == null) {
			params.put("", AppFacade.getAndroidId());
		}
		// 渠道标识
		if (params.get("channel") == null) {
			params.put("channel", String.valueOf(AppFacade.getChannelId()));
		}
		if (params.get("appid") == null) {
			params.put("appid", AppFacade.getAppId());
		}
		if (params.get("version") == null) {
			params.put("version", String.valueOf(AppFacade.getVersionCode()));
		}
		
		return params;
	}

	/**
	 * 获取支付方式
	 */
	protected abstract String getPayType();
	
	/**
	 * 提取订单信息
	 * @param data 支付链接响应内容
	 */
	private static RechargeOrderInfo parseOrderInfo(JSONObject data) {
		if(data != null && data.has("orderInfo")) {
			return JsonUtils.parseObject(data.optString("orderInfo"), RechargeOrderInfo.class);
		}
		
		return null;
	}
	
	/**
	 * 支付请求回调接口
	 *
	 */
	public interface PayCallback {

		/**
		 * 请求支付链接成功
		 * @param data 服务端响应Data内容
		 * @param orderInfo 订单信息
		 */
		void onResult(JSONObject data, RechargeOrderInfo orderInfo);

		/**
		 * 请求支付链接失败
		 * @param state 错误码
		 */
		void onError(Integer state, String requestUrl, String msg);
		
		/**
		 * 开始执行请求
		 */
		void onStart();

	}

	protected static class PayCallbackHandler extends TextResponseHandler {
		
		private PayCallback callback;

		public PayCallbackHandler(PayCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			int country;
			String errorType;
			String errorMessage;
			if(throwable != null) {
				if(throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException) {
					country = 100001;
					errorType = "";
					errorMessage = "";
				} else if (throwable instanceof HttpResponseException){
					country = statusCode;
					errorType = "";
					errorMessage = "";
				} else if (throwable instanceof HttpHostConnectException) {
					country = 100003;
					errorType = "";
					errorMessage = "";
				} else if (throwable instanceof UnknownHostException) {
					country = 100002;
					errorType = "";
					errorMessage = "";
				} else {
					country = 100000;
					errorType = "";
					errorMessage = "";
				}
			} else {
				country = 100000;
				errorType = "";
				errorMessage = "";
			}
			
			if (callback != null) {
				callback.onError(country, errorType, errorMessage);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (callback == null) {
				return;
			}
		
			if(TextUtils.isEmpty(responseString)) {
				callback.onError(200000, "", "");
				return;
			}
			
			try {
				JSONObject joResult = new JSONObject(responseString);
				int code = joResult.optInt("code", 200000);

				if (code == 0) {
					if(joResult.has("data")) {
						joResult = joResult.optJSONObject("data");
					}
					RechargeOrderInfo orderInfo = parseOrderInfo(joResult);
					callback.onResult(joResult, orderInfo);
				} else {
					String msg = joResult.optString("msg");
					callback.onError(code, "", msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				callback.onError(200001, "", "");
			}
		}
		
		public void dispatchStart() {
			if(callback != null) {
				callback.onStart();
			}
		}
	}
}
