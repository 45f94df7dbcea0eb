package com.zaltatro.dorvatia.allinone.idauth;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.idauth.request.AliFaceAuthRequest;
import com.zaltatro.dorvatia.allinone.idauth.request.CaptchaRequest;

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

	/**
	 * Gives the auth requests the user, token, app and device identity: the same six values
	 * setSession keeps (app id as type, version code as status, legacy version as level, device id
	 * as secret).
	 */
	public static void init(long userId, String token, int appId, int versionCode, int legacyVersion, String deviceId) {
		setSession(userId, token, appId, versionCode, legacyVersion, deviceId);
	}

	public static void prepare(long userId, String token, int appId, int versionCode, int legacyVersion, String deviceId) {
		init(userId, token, appId, versionCode, legacyVersion, deviceId);
	}

	/**
	 * The app id given to init; 0 before it.
	 */
	public static int getAppId() {
		return getType();
	}

	public static void submitAuth(Context context, AuthEntity authEntity, CardAuthCallbacks.CardAuthCallback callback) {
		startCardAuth(context, authEntity, callback);
	}

	/** Starts the id card verification; prepare must have given the user first. */
	public static void verifyIdCard(Context context, CaptchaCallbacks.CaptchaCallback callback) {
		new CaptchaRequest(context).verifyIdCard(callback);
	}
}
