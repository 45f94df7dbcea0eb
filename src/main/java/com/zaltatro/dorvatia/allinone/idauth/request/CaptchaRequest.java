/*
 * Sends the captcha request and the id card verification request for the session user, and both
 * answers go through one shared adapter. Each method builds a request carrying the session id from
 * AuthSubmitter and enqueues it. answerTo turns the JSON answer into onSuccess with the data field
 * or onError with a code and message. The extra argument of onError is null on every path.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.idauth.AuthErrorCodes;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.CaptchaCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestFactory;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestParamInterceptor;

import org.json.JSONObject;

public class CaptchaRequest extends BaseAuthRequest {
	public CaptchaRequest(Context context) {
		super(context);
	}

	public void sendCaptcha(CaptchaCallbacks.CaptchaCallback callback) {
		RequestFactory.create(this.context)
				.url("https://user.example/mfx-user/user/sendCaptcha")
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(false))
				.param("kugouId", Long.valueOf(AuthSubmitter.getSessionId()))
				.build()
				.enqueue(answerTo(callback));
	}

	/**
	 * Starts the id card verification of the signed-in user (scene "IDCardVerify"); the callback gets
	 * the verification token. Same parameters and answer as sendCaptcha.
	 */
	public void verifyIdCard(CaptchaCallbacks.CaptchaCallback callback) {
		RequestFactory.create(this.context)
				.url("https://user.example/mfx-user/user/verifyIdCard")
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(false))
				.param("kugouId", Long.valueOf(AuthSubmitter.getSessionId()))
				.build()
				.enqueue(answerTo(callback));
	}

	/**
	 * Both requests share this adapter, so they report outcomes the same way; each call gets a
	 * fresh adapter bound to its own callback.
	 */
	private static ResponseCallback<String> answerTo(final CaptchaCallbacks.CaptchaCallback callback) {
		return new ResponseCallback<String>() {
					@Override
					public void onSuccess(NetResponse<String> resp) {
						String data = null;
						if (resp != null) {
							data = resp.data;
						}
						if (data == null) {
							callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage, null);
							return;
						}
						try {
							JSONObject json = new JSONObject(data);
							// A missing code counts as defaultErrorCode, not as success:
							// {"msg":"x"} becomes onError(200001, "x", null).
							int code = json.optInt("code", AuthErrorCodes.defaultErrorCode);
							if (code != 0) {
								callback.onError(code, json.optString("msg", AuthErrorCodes.defaultErrorMessage), null);
								return;
							}
							// The data field is passed on as text even when it holds an object or
							// a boolean.
							callback.onSuccess(json.optString("data"));
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage, null);
						}
					}

					@Override
					public void onFailure(NetResponse<String> resp) {
						int code = AuthErrorCodes.defaultErrorCode;
						if (resp != null) {
							code = resp.code;
						}
						// Only the transport code is kept; the message is always the default one.
						callback.onError(code, AuthErrorCodes.defaultErrorMessage, null);
					}
				};
	}
}
