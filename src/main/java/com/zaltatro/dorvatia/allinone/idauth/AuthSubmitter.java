package com.zaltatro.dorvatia.allinone.idauth;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.idauth.request.AliFaceAuthRequest;

import org.json.JSONObject;

/**
 * Through this public subclass, AuthSession's statics are callable from other packages.
 */
public class AuthSubmitter extends AuthSession {
	public static void submitCertificate(Context context, AuthEntity authEntity, JSONObject jsonObject, AuthFlowCallbacks.AuthFlowCallback callback) throws Exception {
		// A missing certToken gives an empty string, not null; a null jsonObject throws.
		String certToken = jsonObject.optString("certToken");

		AliFaceAuthRequest certNotifyReq = new AliFaceAuthRequest(context, authEntity.transactionId, certToken);
		certNotifyReq.start(callback);
	}

	public static void skipCertificate(Context context, AuthEntity authEntity, JSONObject jsonObject, AuthFlowCallbacks.AuthFlowCallback callback) throws Exception {

	}

}
