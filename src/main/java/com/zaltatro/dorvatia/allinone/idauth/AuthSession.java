/*
 * Keeps one process-wide auth session in static fields and starts the card, phone-binding and
 * captcha requests. setSession overwrites all six values at once, and the getters return them,
 * giving 0 or null before any call. The request classes read the session id through AuthSubmitter,
 * so setSession must run before sendCaptcha or bindPhone, or the id sent is 0.
 */
package com.zaltatro.dorvatia.allinone.idauth;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.idauth.request.BindPhoneRequest;
import com.zaltatro.dorvatia.allinone.idauth.request.CaptchaRequest;
import com.zaltatro.dorvatia.allinone.idauth.request.CardAuthRequest;

class AuthSession {
	private static int type;
	private static long sessionId;
	private static String token;
	private static int status;
	private static int level;
	private static String secret;

	/**
	 * Replaces every field in one call; there is no partial update and no clear.
	 */
	public static void setSession(long sessionId, String token, int type, int status, int level, String secret) {
		AuthSession.sessionId = sessionId;
		AuthSession.token = token;
		AuthSession.type = type;
		AuthSession.status = status;
		AuthSession.level = level;
		AuthSession.secret = secret;
	}

	public static int getType() {
		return type;
	}

	public static long getSessionId() {
		return sessionId;
	}

	public static String getToken() {
		return token;
	}

	public static int getStatus() {
		return status;
	}

	public static int getLevel() {
		return level;
	}

	public static String getSecret() {
		return secret;
	}

	/**
	 * A new request object is made per call, and its outcome reaches callback once the network
	 * answer is handled.
	 */
	public static void startCardAuth(Context context, AuthEntity authEntity, CardAuthCallbacks.CardAuthCallback callback) {
		CardAuthRequest cardAuthRequest = new CardAuthRequest();
		cardAuthRequest.certifyByCardNo(context, authEntity, callback);
	}

	public static void bindPhone(Context context, String phone, String captcha, PhoneBindCallbacks.PhoneBindCallback callback) {
		BindPhoneRequest phoneBindReq = new BindPhoneRequest(context);
		phoneBindReq.bindPhone(phone, captcha, callback);
	}

	/**
	 * Sends the captcha to the session's user; onSuccess receives the data field as text.
	 */
	public static void sendCaptcha(Context context, CaptchaCallbacks.CaptchaCallback callback) {
		CaptchaRequest captchaReq = new CaptchaRequest(context);
		captchaReq.sendCaptcha(callback);
	}

}
