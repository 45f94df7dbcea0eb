/*
 * Adapts the ChinaStyle engine to BaseDetector as module type 36 and accepts at most one frame
 * every 60 seconds. runInference calls forward and then reads the engine result at once. A missing
 * result or a non-positive returnFlag counts as failure. The cached result then supplies the frame
 * tags and the fields copied into the DetectionResult.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.SystemClock;

import com.privoZo.android.ChinaStyle.ChinaStyle;
import com.privoZo.android.ChinaStyle.ChinaStyleAttribute;

public class ChinaStyleDetector extends BaseDetector {

	private ChinaStyle engine;
	private ChinaStyleAttribute.result lastResult;

	public ChinaStyleDetector(ContextWrapper context, DetectionManager manager, String modelPath) {
		super(context, manager, modelPath);
	}

    @Override
	protected int initModel(ContextWrapper context, String modelPath, int cameraWidth, int cameraHeight) {
		// Each init builds a new engine. With a null reporter no time interval is set, and init
		// receives the null reporter.
		engine = new ChinaStyle();

		ChinaStyleAttribute.ChinaStyleInitInfo info = new ChinaStyleAttribute.ChinaStyleInitInfo();
		info.SDKVersion = "";
		info.ModelVersion = "";
		info.max_save_lens = 10;

		if (reporter != null) {
			engine.setTimeInterval(reporter.getTimeInterval(1));
		}
		return engine.init(modelPath, info, reporter);
	}

	@Override
	protected void releaseModel() {
		try {
			if (engine != null) {
				engine.releaseNet();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		engine = null;
	}

	@Override
	protected int runInference(byte[] data, int width, int height, long timestamp) {
		ChinaStyleAttribute.ChinaStyleRunInfo runInfo = new ChinaStyleAttribute.ChinaStyleRunInfo();
		runInfo.delayDown = 0;
		runInfo.delayUp = 0;
		runInfo.start = timestamp;

		engine.forward(data, width, height, 4, runInfo);
		lastResult = engine.getResult();
		// The -1 makes BaseDetector dispatch stage 2, code -13, so a result without a positive
		// returnFlag never reaches listeners as a success.
		if (lastResult == null || lastResult.returnFlag <= 0) {
			return -1; // 特殊错误码，表示无有效结果
		}
		return 0;
	}

	@Override
	protected Object getRawResult() {
		return lastResult;
	}

	@Override
	protected long getFirstFrameTime() {
		return lastResult == null ? 0 : lastResult.firstFrameTag;
	}

	@Override
	protected long getLastFrameTime() {
		// Falls back to the current elapsed time when there is no usable result, so endTimestamp
		// becomes the moment of the call.
		return lastResult == null ? SystemClock.elapsedRealtime() : (lastResult.returnFlag > 0 ? lastResult.lastFrameTag : SystemClock.elapsedRealtime());
	}

	@Override
	protected void fillResult(DetectionResult result) {
		if (result != null && lastResult != null) {
			result.score = lastResult.score;
			// type becomes 1 only for AI_TYPE_CHINA_CLOTH_YES and 0 for any other value;
			// returnFlag is likewise collapsed to 0 or 1.
			result.type = lastResult._type == ChinaStyleAttribute.ClOTHTYPE.AI_TYPE_CHINA_CLOTH_YES ? 1 : 0;
			result.status = lastResult.status;
			result.returnFlag = lastResult.returnFlag > 0 ? 1 : 0;
		}
	}

	@Override
	protected int getModuleType() {
		return 36;
	}

	@Override
	protected long getMinIntervalMs() {
		return 60000; // 国风检测间隔更长（60秒）
	}
}
