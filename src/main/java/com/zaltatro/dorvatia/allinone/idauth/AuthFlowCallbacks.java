package com.zaltatro.dorvatia.allinone.idauth;

public interface AuthFlowCallbacks {
	/** Runs the check; the outcome goes to callback. */
	void start(AuthFlowCallback callback);

	/**
	 * AuthSubmitter passes this callback on to AliFaceAuthRequest as received.
	 */
	interface AuthFlowCallback {
		void onCancel();

		void onToken(String token);

		void onSuccess();
	}
}
