/*
 * Callback pair for the captcha-style requests: a data string on success, or a code, message and
 * extra on error.
 */
package com.zaltatro.dorvatia.allinone.idauth;

public interface CaptchaCallbacks {
	interface CaptchaCallback {
		void onSuccess(String data);

		void onError(int code, String msg, String extra);
	}
}
