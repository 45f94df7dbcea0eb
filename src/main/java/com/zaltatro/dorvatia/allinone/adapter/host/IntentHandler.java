/*
 * Declares a single hook that receives an Intent to handle.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.content.Intent;

public interface IntentHandler {
	void handleIntent(Intent intent);
}
