package com.zaltatro.dorvatia.allinone.idauth;

public interface AuthFlowCallbacks {
	/**
	 * AuthSubmitter passes this callback on to GuessResultAdapter as received.
	 */
	interface AuthFlowCallback {
		void onCancel();

		void onToken(String token);

		void onSuccess();
	}
}
