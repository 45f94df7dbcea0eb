/*
 * Result callback for the certification info query: the response's data object, or a code and
 * message.
 */
package com.zaltatro.dorvatia.allinone.idauth;

import org.json.JSONObject;

public interface CertInfoCallbacks {
	interface CertInfoCallback {
		void onInfo(JSONObject data);

		void onError(int code, String msg);
	}
}
