/*
 * Called on the main thread for each outcome; the result is recycled once onResult returns.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

public interface ResultListener {
	void onResult(int moduleType, DetectionResult result);
}
