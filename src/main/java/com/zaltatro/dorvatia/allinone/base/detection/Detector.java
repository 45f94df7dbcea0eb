/*
 * Contract DetectionManager uses to drive a detector: gate a frame with shouldRun, process it with
 * feedFrame, release it with stop, and supply a reporter before frames arrive.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterBridge;

public interface Detector {
	boolean shouldRun();

	void feedFrame(byte[] data, int width, int height);

	void stop();

	void setReporter(AIReporterBridge reporter);
}
