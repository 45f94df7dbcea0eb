/*
 * Wraps one detection engine in a frame-driven lifecycle that the concrete detectors share.
 * DetectionManager calls shouldRun to throttle frames, then calls feedFrame on its worker thread.
 * The first frame initializes the model lazily with that frame's size. Later frames run inference,
 * read the subclass's raw result and frame times, and dispatch at most one DetectionResult back to
 * the manager. All mutable state is guarded by the instance monitor, so stop waits for a frame in
 * progress before it releases the model.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterBridge;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;

public abstract class BaseDetector implements Detector {

	private final ContextWrapper context;
	private final DetectionManager manager;
	private final String modelPath;

	/**
	 * Set after the first initModel attempt whether it succeeded or not, so a failed init is never
	 * retried.
	 */
	private boolean initialized;
	private boolean released;
	private boolean modelReady;
	/**
	 * Recorder-side timestamp matching elapsedStart; result timestamps are this value plus a
	 * converted elapsed offset.
	 */
	private long baseTimestamp;
	private long lastRunTime;
	/**
	 * Makes the released or missing-model failure dispatch once instead of on every frame.
	 */
	private boolean unsupportedReported;

	private long wallClockStart;   // System.currentTimeMillis() 基准
	private long elapsedStart;     // SystemClock.elapsedRealtime() 基准

	protected AIReporterBridge reporter;

	public BaseDetector(ContextWrapper context, DetectionManager manager, String modelPath) {
		this.context = context;
		this.manager = manager;
		this.modelPath = modelPath;

		// Uses the shared time base only when all three values are positive, so detectors agree on
		// one origin; otherwise it captures a fresh wall-clock and elapsed pair now.
		long[] ts = FALiveRecorder.config.getTimeBase();
		if (ts != null && ts.length == 3 && ts[0] > 0 && ts[1] > 0 && ts[2] > 0) {
			baseTimestamp = ts[0];
			wallClockStart = ts[1];
			elapsedStart = ts[2];
		} else {
			long curTimeMs = System.currentTimeMillis();
			baseTimestamp = FALiveRecorder.config.toTimestamp(curTimeMs);
			wallClockStart = curTimeMs;
			elapsedStart = SystemClock.elapsedRealtime();
		}
	}

	@Override
	public boolean shouldRun() {
		synchronized (this) {
			if (released) {
				return false;
			}

			long now = SystemClock.elapsedRealtime();

			if (lastRunTime != 0) {
				long elapsed = now - lastRunTime;
				if (elapsed < getMinIntervalMs()) {
					return false;
				}
			}

			lastRunTime = now;
			return true;
		}
	}

	@Override
	public void feedFrame(byte[] data, int width, int height) {
		synchronized (this) {
			final int moduleType = getModuleType();

			// A released detector reports stage 2, code -10; a missing model path reports stage 1,
			// code -11; neither processes the frame.
			if (released || TextUtils.isEmpty(modelPath)) {
				if (!unsupportedReported) {
					DetectionResult result = DetectionResult.obtain();
					result.success = false;
					result.stage = released ? 2 : 1;
					result.errorCode = released ? -10 : -11;
					result.errorMessage = null;
					manager.dispatchResult(moduleType, result);
					unsupportedReported = true;
				}
				return;
			}

			try {
				if (!initialized) {
					// Init uses the first frame's dimensions, and later frames of another size do
					// not reinitialize.
					int initResult = initModel(context, modelPath, width, height);
					modelReady = (initResult == 0);
					initialized = true;
					if (!modelReady) {
						DetectionResult result = DetectionResult.obtain();
						result.success = false;
						result.stage = 1;
						result.errorCode = initResult;
						result.errorMessage = null;
						manager.dispatchResult(moduleType, result);
						return;
					}
				}
				// After a failed init that was already dispatched, later frames return silently.
				if (!modelReady) {
					return;
				}

				long now = SystemClock.elapsedRealtime();
				// The frame timestamp is on the elapsedRealtime clock, the same clock as
				// elapsedStart.
				int runResult = runInference(data, width, height, now);
				if (runResult != 0) {
					DetectionResult result = DetectionResult.obtain();
					result.success = false;
					result.stage = 2;
					result.errorCode = -13;
					result.errorMessage = null;
					manager.dispatchResult(moduleType, result);
					return;
				}

				// Subclasses fetch and cache their result here, so this must run before the
				// frame-time getters.
				Object rawResult = getRawResult();
				if (rawResult == null) {
					DetectionResult result = DetectionResult.obtain();
					result.success = false;
					result.stage = 2;
					result.errorCode = -12;
					result.errorMessage = null;
					manager.dispatchResult(moduleType, result);
					return;
				}

				long firstFrameElapsed = getFirstFrameTime();
				long lastFrameElapsed = getLastFrameTime();

				// 将相对 elapsedStart 的差值换算后叠加到基准时间戳上
				long startTimestamp = baseTimestamp + FALiveRecorder.config.toTimestamp(firstFrameElapsed - elapsedStart);
				long endTimestamp = baseTimestamp + FALiveRecorder.config.toTimestamp(lastFrameElapsed - elapsedStart);

				// 墙钟时间：以 wallClockStart 为基准加上相同差值
				long wallStart = wallClockStart + (firstFrameElapsed - elapsedStart);
				// Example: elapsedStart 1000, wallClockStart 5000 and firstFrameElapsed 4000 give
				// wallStart 8000.
				long wallEnd = wallClockStart + (lastFrameElapsed - elapsedStart);

				DetectionResult result = DetectionResult.obtain();
				result.success = true;
				result.startTimestamp = startTimestamp;
				result.endTimestamp = endTimestamp;
				result.wallStart = wallStart;
				result.wallEnd = wallEnd;
				// Timing fields are set first, then the subclass adds score, type, status and
				// returnFlag.
				fillResult(result);
				manager.dispatchResult(moduleType, result);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				DetectionResult result = DetectionResult.obtain();
				result.success = false;
				result.stage = 3;
				result.errorCode = 0;
				result.errorMessage = throwable.toString();
				manager.dispatchResult(moduleType, result);
			}

		}
	}

	@Override
	public void stop() {
		synchronized (this) {
			// releaseModel runs even if init never happened, because the subclasses null-check
			// their engine; afterwards feedFrame reports -10 once.
			releaseModel();
			released = true;
		}
	}

	@Override
	public void setReporter(AIReporterBridge reporter) {
		// Not synchronized; initModel reads this field on the first frame, so it must be set
		// before any frame is fed.
		this.reporter = reporter;
	}

	/**
	 * A return of 0 means ready; any other value is dispatched as the stage 1 error code.
	 */
	protected abstract int initModel(ContextWrapper context, String modelPath, int width, int height);

	/**
	 * A non-zero return is dispatched as stage 2, code -13.
	 */
	protected abstract int runInference(byte[] data, int width, int height, long timestamp);

	/**
	 * A null return is dispatched as stage 2, code -12.
	 */
	protected abstract Object getRawResult();

	/**
	 * The returned time is on the elapsedRealtime clock and is offset against elapsedStart.
	 */
	protected abstract long getFirstFrameTime();

	protected abstract long getLastFrameTime();

	protected abstract void fillResult(DetectionResult result);

	protected abstract int getModuleType();

	/**
	 * Minimum gap, in milliseconds, between frames that shouldRun accepts.
	 */
	protected abstract long getMinIntervalMs();

	protected abstract void releaseModel();
}
