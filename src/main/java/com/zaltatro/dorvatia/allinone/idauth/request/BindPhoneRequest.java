/*
 * Binds a phone number and captcha to the session user with one encrypted request, then turns the
 * answer into a single onSuccess or onError call. The user id comes from AuthSubmitter, so the
 * session must be set first. Success needs both code 0 and a true data field. A missing body or a
 * parse failure gives defaultErrorCode, and a transport failure gives the response code when a
 * response exists.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.idauth.AuthErrorCodes;
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter;
import com.zaltatro.dorvatia.allinone.idauth.PhoneBindCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.http.AesEncryptInterceptor;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestFactory;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestParamInterceptor;

import org.json.JSONObject;

public class BindPhoneRequest implements PhoneBindCallbacks {
	private Context context;

	public BindPhoneRequest(Context context) {
		this.context = context;
	}

	public void bindPhone(String phoneNum, String validCode, PhoneBindCallbacks.PhoneBindCallback callback) {

		// The phone and captcha are sent as given, with no check here for null or empty values.
		RequestFactory.create(context)
				.url("https://user.example/mfx-user/user/bindPhoneV2")
				.addInterceptor("AESEncrypt", new AesEncryptInterceptor())
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(false))
				.param("kugouId", Long.valueOf(AuthSubmitter.getSessionId()))
				.param("mobilePhone", phoneNum)
				.param("captchaValue", validCode)
				.build().enqueue(new ResponseCallback<String>() {
			@Override
			public void onSuccess(NetResponse<String> resp) {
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
					int code = json.optInt("code");
					String msg = json.optString("msg");
					// For example, {"code":0,"data":false} is reported as onError(0, msg), so a
					// zero code alone is not success.
					boolean ok = (code == 0) && json.optBoolean("data");
					if (ok) {
						callback.onSuccess();
					} else {
						callback.onError(code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A body that is not JSON ends here with the default code and message rather
					// than throwing to the caller.
					callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage);
				}
			}

			@Override
			public void onFailure(NetResponse<String> resp) {
				// The server's message is dropped on transport failure; only the code from the
				// response is kept.
				int code = AuthErrorCodes.defaultErrorCode;
				if (resp != null) {
					code = resp.code;
				}
				callback.onError(code, AuthErrorCodes.defaultErrorMessage);
			}
		});
	}
}
