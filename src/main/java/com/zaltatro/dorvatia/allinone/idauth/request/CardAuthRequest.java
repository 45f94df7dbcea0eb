/*
 * Checks a name and card number, together with phone and captcha, through one encrypted request
 * built from an AuthEntity, and reports a single outcome. The timestamp is the client time when
 * the request is built. Success needs ret 0 and a true data field. Other answers go to onError
 * with the server's ret and message, and a fixed failure text replaces an empty message. Missing
 * bodies, parse errors and transport failures use the defaults in AuthErrorCodes.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthErrorCodes;
import com.zaltatro.dorvatia.allinone.idauth.CardAuthCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.http.AesEncryptInterceptor;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestFactory;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestParamInterceptor;

import org.json.JSONObject;

public class CardAuthRequest implements CardAuthCallbacks {
	public void certifyByCardNo(Context context, AuthEntity authEntity, CardAuthCallbacks.CardAuthCallback callback) {
		RequestFactory.create(context)
				.url("https://cert.example/platform/certificationService/certificationByCardNoV2")
				.addInterceptor("AESEncrypt", new AesEncryptInterceptor())
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(true))
				.param("transactionId", authEntity.transactionId)
				.param("appCode", authEntity.appCode)
				.param("name", authEntity.name)
				.param("cardNo", authEntity.no)
				.param("timestamp", Long.valueOf(System.currentTimeMillis()))
				.param("phone", authEntity.phone)
				.param("captchaValue", authEntity.captchaValue)
				.param("captchaId", authEntity.captchaId)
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
					// A missing ret reads as 0, so an answer of {"data":true} alone counts as
					// success.
					int ret = json.optInt("ret");
					String msg = json.optString("msg");
					boolean ok = (ret == 0) && json.optBoolean("data");
					if (ok) {
						callback.onSuccess();
					} else {
						// An empty or missing msg is replaced, so the caller gets a non-empty
						// message on this path.
						msg = TextUtils.isEmpty(msg) ? "认证失败" : msg;
						callback.onError(ret, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON gets the shared defaults rather than the card-specific
					// failure text.
					callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage);
				}
			}

			@Override
			public void onFailure(NetResponse<String> resp) {
				int code = AuthErrorCodes.defaultErrorCode;
				if (resp != null) {
					code = resp.code;
				}
				callback.onError(code, AuthErrorCodes.defaultErrorMessage);
			}
		});
	}

}
