/*
 * A BaseDetector for module type 4 that drives the iHuwai engine with a minimum interval of 60000
 * ms. initModel creates and initialises the engine. runInference records the frame timestamp
 * before running inference, and getRawResult fetches the result and keeps it for getLastFrameTime
 * and fillResult, so those two must come after it. releaseModel deinitialises the engine and drops
 * it.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.privoZo.android.huwai.HuwaiInfo;
import com.privoZo.android.huwai.iHuwai;

/**
 * Module type 4 (outdoor scenes), run at most once a minute like DJ.
 */
public class HuwaiDetector extends BaseDetector {

	private final int mode = 1;
	private final int threadCount = 1;
	private final long intervalMs = 60 * 1000;
	private final String platform = "Android";

	private iHuwai engine;
	private HuwaiInfo lastResult;
	private long lastFrameTime;

	public HuwaiDetector(ContextWrapper context, DetectionManager manager, String modelPath) {
		super(context, manager, modelPath);
	}

    @Override
	protected int initModel(ContextWrapper context, String modelPath, int cameraWidth, int cameraHeight) {
		engine = new iHuwai(context, modelPath, reporter);
		// The time interval is set only when a reporter exists.
		if (reporter != null) {
			engine.setTimeInterval(reporter.getTimeInterval(1));
		}
		return engine.initNet(mode, cameraWidth, cameraHeight, threadCount, platform);
	}

	@Override
	protected void releaseModel() {
		try {
			if (engine != null) {
				engine.HuwaiClyerDeinit();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		engine = null;
	}

	@Override
	protected int runInference(byte[] data, int width, int height, long timestamp) {
		lastFrameTime = timestamp;
		return engine.HuwaiClyerInference(data, width, height, timestamp);
	}

	@Override
	protected Object getRawResult() {
		lastResult = engine.getResults();
		return lastResult;
	}

	@Override
	protected long getFirstFrameTime() {
		return lastFrameTime;
	}

	@Override
	protected long getLastFrameTime() {
		// With returnFlag 1 this is the frame's timestamp; otherwise it is the current
		// elapsedRealtime.
		return lastResult.returnFlag == 1 ? lastFrameTime : SystemClock.elapsedRealtime();
	}

	@Override
	protected void fillResult(DetectionResult result) {
		if (result != null && lastResult != null) {
			result.score = lastResult.score;
			// A missing _huwaitype reports type 0.
			result.type = lastResult._huwaitype != null ? lastResult._huwaitype.label : 0;
			result.status = lastResult.status;
			result.returnFlag = lastResult.returnFlag;
		}
	}

	@Override
	protected int getModuleType() {
		return 4;
	}

	@Override
	protected long getMinIntervalMs() {
		return intervalMs;
	}
}
