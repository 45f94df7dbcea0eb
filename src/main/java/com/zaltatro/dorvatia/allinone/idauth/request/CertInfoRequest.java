/*
 * Queries the stored certification info for a transaction and device through one encrypted
 * request, and hands back the data object. The request carries the card check's identity fields
 * plus the device id, without the phone. An answer counts only when ret is 0 and data is a JSON
 * object. A missing ret or msg falls back to the AuthErrorCodes defaults, and a transport failure
 * keeps the response code.
 */
package com.zaltatro.dorvatia.allinone.idauth.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.idauth.AuthEntity;
import com.zaltatro.dorvatia.allinone.idauth.AuthErrorCodes;
import com.zaltatro.dorvatia.allinone.idauth.CertInfoCallbacks;
import com.zaltatro.dorvatia.allinone.idauth.http.AesEncryptInterceptor;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestFactory;
import com.zaltatro.dorvatia.allinone.idauth.http.RequestParamInterceptor;

import org.json.JSONObject;

public class CertInfoRequest implements CertInfoCallbacks {
	public void queryCertInfo(Context context, AuthEntity authEntity, String deviceId, CertInfoCallbacks.CertInfoCallback callback) {
		RequestFactory.create(context)
				.url("https://cert.example/platform/certificationService/getCertificationInfoV2")
				.addInterceptor("AESEncrypt", new AesEncryptInterceptor())
				.addInterceptor("RequestParamInterceptor", new RequestParamInterceptor(true))
				.param("transactionId", authEntity.transactionId)
				.param("deviceId", deviceId)
				.param("appCode", authEntity.appCode)
				.param("name", authEntity.name)
				.param("cardNo", authEntity.no)
				.param("timestamp", Long.valueOf(System.currentTimeMillis()))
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
					// Unlike CardAuthRequest, a missing ret is an error here: {"data":{}} gives
					// onError(200001, default message).
					int ret = json.optInt("ret", AuthErrorCodes.defaultErrorCode);
					String msg = json.optString("msg", AuthErrorCodes.defaultErrorMessage);
					// A data value that is not an object, such as true, yields null here and is
					// reported as an error.
					JSONObject dataObj = json.optJSONObject("data");
					if ((dataObj != null) & (ret == 0)) {
						callback.onInfo(dataObj);
					} else {
						callback.onError(ret, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(AuthErrorCodes.defaultErrorCode, AuthErrorCodes.defaultErrorMessage);
				}
			}

			@Override
			public void onFailure(NetResponse<String> resp) {
				int code = AuthErrorCodes.defaultErrorCode;
				if (resp != null) {
					code = resp.code;
				}
				// The server's message is not kept on transport failure.
				callback.onError(code, AuthErrorCodes.defaultErrorMessage);
			}
		});
	}

}
