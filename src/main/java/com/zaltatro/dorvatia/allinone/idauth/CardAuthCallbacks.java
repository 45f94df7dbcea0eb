/*
 * Result callback for the card-number check: success with no payload, or a code and message.
 */
package com.zaltatro.dorvatia.allinone.idauth;

public interface CardAuthCallbacks {
	interface CardAuthCallback {
		void onSuccess();

		void onError(int code, String msg);
	}
}
