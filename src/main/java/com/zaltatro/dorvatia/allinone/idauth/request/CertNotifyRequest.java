/*
 * Tells the certification service that a transaction is finished and reports whether it passed.
 * notifyCertResult builds the request and dispatchNotify enqueues it and maps the answer. A null
 * callback is allowed; both handlers then return at once. A pass needs ret 0, a data object and a
 * true result flag inside it.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.idauth.AuthErrorCodes;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestFactory;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestParamInterceptor;

import org.json.JSONObject;

public class CertNotifyRequest {
	public static void notifyCertResult(Context context, String transactionId, NotifyCallback callback) {
		RequestBuilder agent = RequestFactory.create(context)
				.url("https://cert.example/platform/certificationService/notify")
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(true))
				.param("transactionId", transactionId);

		dispatchNotify(agent, callback);
	}

	private static void dispatchNotify(RequestBuilder agent, NotifyCallback callback) {
		agent.build().enqueue(new ResponseCallback<String>() {
			@Override
			public void onSuccess(NetResponse<String> resp) {
				// A null callback means the answer is ignored, which lets callers fire the notify
				// without waiting for it.
				if (callback == null) {
					return;
				}
				String data = null;
				if (resp != null) {
					data = resp.data;
				}
				if (data == null) {
					callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage);
					return;
				}
				try {
					JSONObject json = new JSONObject(data);
					// For example, {"ret":0,"data":{"result":false}} gives onError(0, fixed
					// failure text), because text is missing.
					int ret = json.optInt("ret", AuthErrorCodes.defaultErrorCode);
					String msg = json.optString("msg", AuthErrorCodes.defaultErrorMessage);
					JSONObject dataObj = json.optJSONObject("data");
					if ((dataObj != null) & (ret == 0)) {
						if (dataObj.optBoolean("result")) {
							callback.onSuccess2();
						} else {
							String text = dataObj.optString("text", "验证失败");
							callback.onError(ret, text);
						}
					} else {
						// An empty msg is replaced with the default message, so onError gets a
						// non-empty message on this path.
						String desc = TextUtils.isEmpty(msg) ? AuthErrorCodes.defaultErrorMessage : msg;
						callback.onError(ret, desc);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage);
				}

			}

			@Override
			public void onFailure(NetResponse<String> resp) {
				if (callback == null) {
					return;
				}
				int code = AuthErrorCodes.defaultErrorCode;
				if (resp != null) {
					code = resp.code;
				}
				callback.onError(code, AuthErrorCodes.defaultErrorMessage);
			}
		});
	}

	/**
	 * Outcome of the notify call: onSuccess2 when the result passed, onError in every other case.
	 */
	public interface NotifyCallback {
		void onSuccess2();
		void onError(int code, String msg);
	}
}
