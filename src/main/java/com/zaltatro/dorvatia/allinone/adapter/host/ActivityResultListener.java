/*
 * Declares a receiver for activity results that can also be made visible or hidden.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.content.Intent;

public interface ActivityResultListener {
	void setVisible(boolean visible);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
