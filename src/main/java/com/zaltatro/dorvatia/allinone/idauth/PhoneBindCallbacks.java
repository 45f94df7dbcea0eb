/*
 * Result callback for phone binding: success, or a code and message.
 */
package com.zaltatro.dorvatia.allinone.idauth;

public interface PhoneBindCallbacks {
	interface PhoneBindCallback {
		void onSuccess();
		void onError(int code, String msg);
	}
}
