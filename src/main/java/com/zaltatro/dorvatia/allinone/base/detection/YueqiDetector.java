/*
 * Adapts the iYueqi engine as module type 2, with accepted frames at least 300 ms apart. Thread
 * count, batch size 16 and both timeouts are fixed at init. Each frame goes to
 * YueqiClyerInference, and getRawResult pulls and caches the engine result. The frame tags are
 * read from that cached result, so getRawResult must run before the time getters, as BaseDetector
 * arranges.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.privoZo.android.yueqi.YueqiInfo;
import com.privoZo.android.yueqi.iYueqi;

public class YueqiDetector extends BaseDetector {

	/**
	 * These values are passed unchanged to initNet together with the camera size.
	 */
	private final int minTimeoutMs = 4500;
	private final int maxTimeoutMs = 7500;
	private final int threadCount = 1;
	private final int batchSize = 16;
	private final long intervalMs = 300;

	private iYueqi engine;
	private YueqiInfo lastResult;

	public YueqiDetector(ContextWrapper context, DetectionManager manager, String modelPath) {
		super(context, manager, modelPath);
	}

    @Override
	protected int initModel(ContextWrapper context, String modelPath, int cameraWidth, int cameraHeight) {
		engine = new iYueqi(context, modelPath, reporter);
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
				engine.YueqiClyerDeinit();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		engine = null;
	}

	@Override
	protected int runInference(byte[] data, int width, int height, long timestamp) {
		// A non-zero return becomes stage 2, code -13 in BaseDetector.
		return engine.YueqiClyerInference(data, width, height, timestamp);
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
			// A null type maps to label 0.
			result.type = lastResult._yueqitype != null ? lastResult._yueqitype.label : 0;
			result.status = lastResult.status;
			result.returnFlag = lastResult.returnFlag;
		}
	}

	@Override
	protected int getModuleType() {
		return 2;
	}

	@Override
	protected long getMinIntervalMs() {
		return intervalMs;
	}

}
