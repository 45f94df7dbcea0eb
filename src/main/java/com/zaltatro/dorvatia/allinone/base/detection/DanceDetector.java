/*
 * Adapts the iDance engine as module type 1, with accepted frames at least 500 ms apart. Thread
 * count, batch size and both timeouts are fixed at init. Each frame goes to DanceClyerInference,
 * and getRawResult pulls and caches the engine result. The first and last frame tags are read from
 * that cached result, so getRawResult must run before the time getters, as BaseDetector arranges.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.privoZo.android.dance.DanceInfo;
import com.privoZo.android.dance.iDance;

public class DanceDetector extends BaseDetector {

	/**
	 * These values are passed unchanged to initNet together with the camera size.
	 */
	private final int minTimeoutMs = 3500;
	private final int maxTimeoutMs = 4500;
	private final int threadCount = 1;
	private final int batchSize = 8;
	private final long intervalMs = 500;

	private iDance engine;
	private DanceInfo lastResult;

	public DanceDetector(ContextWrapper context, DetectionManager manager, String modelPath) {
		super(context, manager, modelPath);
	}

    @Override
	protected int initModel(ContextWrapper context, String modelPath, int cameraWidth, int cameraHeight) {
		engine = new iDance(context, modelPath, reporter);
		if (reporter != null) {
			engine.setTimeInterval(reporter.getTimeInterval(1));
		}
		// A non-zero return becomes the stage 1 error code.
		return engine.initNet(threadCount, cameraWidth, cameraHeight, batchSize, minTimeoutMs, maxTimeoutMs);
	}

	@Override
	protected void releaseModel() {
		try {
			if (engine != null) {
				engine.DanceClyerDeinit();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		engine = null;
	}

	@Override
	protected int runInference(byte[] data, int width, int height, long timestamp) {
		// A non-zero return becomes stage 2, code -13 in BaseDetector.
		return engine.DanceClyerInference(data, width, height, timestamp);
	}

	@Override
	protected Object getRawResult() {
		lastResult = engine.getResults();
		return lastResult;
	}

	@Override
	protected long getFirstFrameTime() {
		return lastResult.firstFrameTag;
	}

	@Override
	protected long getLastFrameTime() {
		// When returnFlag is not 1, the end time is the current elapsed time.
		return lastResult.returnFlag == 1 ? lastResult.lastFrameTag : SystemClock.elapsedRealtime();
	}

	@Override
	protected void fillResult(DetectionResult result) {
		if (result != null && lastResult != null) {
			result.score = lastResult.score;
			// danceType is copied unchanged; unlike the DJ and Yueqi detectors, there is no label
			// lookup.
			result.type = lastResult.danceType;
			result.status = lastResult.status;
			result.returnFlag = lastResult.returnFlag;
		}
	}

	@Override
	protected int getModuleType() {
		return 1;
	}


	@Override
	protected long getMinIntervalMs() {
		return intervalMs;
	}
}
