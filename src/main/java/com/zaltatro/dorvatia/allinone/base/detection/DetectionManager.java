/*
 * Singleton hub between the frame source, the detectors and the result listeners. feedFrame copies
 * each frame into a pooled buffer and posts it to one lazily started worker thread, where each
 * detector that passed shouldRun processes it. Detectors call dispatchResult, which hands each
 * DetectionResult to a snapshot of listeners on the main thread and then recycles it. enableModule
 * fills the detector map, and disableAllModules stops every detector and tears down the worker
 * thread and both object pools. Shared state is guarded by this instance's monitor.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.zaltatro.dorvatia.allinone.base.fakugouai.report.AIReporterWrapper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;

import java.util.ArrayList;
import java.util.List;

public class DetectionManager {

	private static class DetectionManagerHolder {
		static final DetectionManager instance = new DetectionManager();
	}

	public static DetectionManager getInstance() {
		return DetectionManagerHolder.instance;
	}

	/**
	 * Keyed by module type, so there is at most one detector per type.
	 */
	private final SparseArrayCompat<Detector> modules = new SparseArrayCompat<>();
	private final List<ResultListener> listeners = new ArrayList<>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private Handler workerHandler;
	private HandlerThread workerThread;

	public void feedFrame(final byte[] data, final int width, final int height) {
		// Invalid frames are dropped before any locking or buffer use.
		if (data == null || data.length == 0 || width <= 0 || height <= 0) {
			return;
		}

		// A cheap early exit; it is checked again under the lock because modules may be disabled
		// in between.
		if (!hasModules()) {
			return;
		}
		byte[] buffer;
		synchronized (this) {
			// Null when no modules remain or when a buffer of this length is still held by an
			// earlier frame; that frame is then dropped.
			buffer = hasModules() ? BufferPool.acquire(data.length) : null;
		}
		if (buffer == null) {
			return;
		}

		boolean scheduled = false;
		try {
			final List<Detector> list;
			Handler handler;
			synchronized (this) {
				// Snapshot and handler are taken together so disableAllModules cannot run between them.
				list = collectReadyModules();
				handler = (list == null || list.isEmpty()) ? null : obtainWorkerHandler();
			}
			if (list == null || list.isEmpty()) {
				return;
			}

			if (handler != null) {
				// The copy lets the caller reuse data once feedFrame returns. The buffer has
				// exactly data.length bytes, so the whole frame is copied.
				System.arraycopy(data,0,buffer,0,buffer.length);

				// post returns false once the looper has quit; scheduled then stays false, and the
				// finally block returns the buffer.
				scheduled = handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Every detector in the snapshot reads the same buffer in turn on the
							// worker thread.
							for (Detector detector : list) {
								if (detector == null) {
									continue;
								}

								detector.feedFrame(buffer, width, height);
							}
						} finally {
							BufferPool.release(buffer.length);
						}
					}
				});
			}

			if (scheduled) {
				return;
			}
		} finally {
			// 已投递到工作线程时由任务负责归还缓冲区
			if (!scheduled) {
				BufferPool.release(buffer.length);
			}
		}
	}

	/**
	 * A listener already present, by equals, is not added twice.
	 */
	public void registerListener(ResultListener listener) {
		if (listener == null) {
			return;
		}

		synchronized (this) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);

				boolean detectTestEnabled = FALiveRecorder.config.isDetectTestEnabled();
				if (detectTestEnabled) {
					Log.d("ai_detect_test", "registerListener");
				}
			}
		}
	}

	public void unregisterListener(ResultListener listener) {
		if (listener == null) {
			return;
		}

		synchronized (this) {
			if (listeners.remove(listener)) {
				boolean detectTestEnabled = FALiveRecorder.config.isDetectTestEnabled();
				if (detectTestEnabled) {
					Log.d("ai_detect_test", "unregisterListener");
				}
			}
		}
	}

	public void enableModule(ContextWrapper context, int moduleType, String modelPath) {
		synchronized (this) {
			// Enabling a type that already exists does nothing and keeps the first model path.
			if (modules.indexOfKey(moduleType) >= 0) {
				return;
			}

			Detector detector = null;
			// A type with no branch here creates no detector and is ignored without a log.
			if (moduleType == 1) {
				detector = new DanceDetector(context, this, modelPath);
			} else if (moduleType == 2) {
				detector = new YueqiDetector(context, this, modelPath);
			} else if (moduleType == 3) {
				detector = new DJDetector(context, this, modelPath);
			} else if (moduleType == 4) {
				detector = new HuwaiDetector(context, this, modelPath);
			} else if (moduleType == 36) {
				detector = new ChinaStyleDetector(context, this, modelPath);
			}

			if (detector != null) {
				boolean detectTestEnabled = FALiveRecorder.config.isDetectTestEnabled();
				if (detectTestEnabled) {
					Log.d("ai_detect_test", "enableDetectionModule: " + this.getModuleName(moduleType) + " modelPath: " + modelPath);
				}
				// The reporter is set before the detector is published in modules, so initModel on
				// the first frame sees it.
				detector.setReporter(new AIReporterWrapper());
				modules.put(moduleType, detector);
			}
		}
	}

	public void disableAllModules() {
		synchronized (this) {
			int size = modules.size();
			if (size == 0) {
				return;
			}

			for (int i = 0; i < size; i++) {
				Detector detector = modules.valueAt(i);
				if (detector != null) {
					// stop waits on each detector's lock until any frame it is processing
					// finishes.
					detector.stop();
				}
			}

			boolean detectTestEnabled = FALiveRecorder.config.isDetectTestEnabled();
			if (detectTestEnabled) {
				Log.d("ai_detect_test", "disableAllDetectionModules: count: " + size);
			}

			modules.clear();

			// Removing queued tasks also drops their buffer releases; clearing BufferPool
			// afterwards discards those buffers.
			releaseResources();
		}
	}

	private void releaseResources() {
		releaseWorkerHandler();

		DetectionResult.clearPool();
		BufferPool.clear();
	}

	/**
	 * Called by detectors on the worker thread while they hold their own lock. Ownership of result
	 * passes here, and on every path it is recycled once: here, after notifying, or when the post
	 * fails.
	 */
	void dispatchResult(final int moduleType, final DetectionResult result) {
		// 先复制一份监听器列表，避免在回调过程中监听器列表发生并发修改
		final ResultListener[] snapshot = snapshotListeners();
		if (snapshot == null || snapshot.length == 0) {
			if (result != null) {
				result.recycle();
			}
			return;
		}

		// 如果当前已经在主线程执行，直接通知，减少一次线程切换开销
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyListeners(snapshot, moduleType, result);
		} else {
			// 否则在主线程中执行通知
			boolean posted = mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListeners(snapshot, moduleType, result);
				}
			});
			// 如果 post 失败，必须回收结果对象，防止对象池泄漏
			if (!posted && result != null) {
				result.recycle();
			}
		}
	}

	private void notifyListeners(ResultListener[] snapshot, int moduleType, DetectionResult result) {
		try {
			if (snapshot == null || snapshot.length <= 0) {
				return;
			}
			for (ResultListener listener : snapshot) {
				if (listener == null) {
					continue;
				}
				// The result is recycled as soon as this loop ends, so listeners must copy the
				// values they need instead of keeping the object.
				listener.onResult(moduleType, result);
			}
		} finally {
			// 通知完成后回收结果对象
			if (result != null) {
				result.recycle();
			}
		}
	}

	private boolean hasModules() {
		synchronized (this) {
			return modules.size() > 0;
		}
	}

	/**
	 * Calling shouldRun here advances each detector's throttle timer, so a detector that joins a
	 * snapshot skips frames until its interval passes again.
	 */
	private List<Detector> collectReadyModules() {
		synchronized (this) {
			int size = modules.size();
			if (size == 0) {
				return null;
			}
			List<Detector> snapshot = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				Detector detector = modules.valueAt(i);
				if (detector == null) {
					continue;
				}
				if (!detector.shouldRun()) {
					continue;
				}
				snapshot.add(detector);
			}
			return snapshot;
		}
	}

	private ResultListener[] snapshotListeners() {
		synchronized (this) {
			int size = listeners.size();
			if (size == 0) {
				return null;
			}
			ResultListener[] loaded = new ResultListener[size];
			for (int i = 0; i < size; i++) {
				loaded[i] = listeners.get(i);
			}
			return loaded;
		}
	}

	/**
	 * The worker thread starts on the first frame that has ready detectors and is reused until
	 * releaseWorkerHandler.
	 */
	private synchronized Handler obtainWorkerHandler() {
		if (workerHandler == null) {
			workerThread = new HandlerThread("detection-manager-worker");
			workerThread.start();
			workerHandler = new Handler(workerThread.getLooper());
		}
		return workerHandler;
	}

	private synchronized void releaseWorkerHandler() {
		if (workerHandler != null) {
			// Quitting stops the looper, and the removed callbacks mean no queued frame task runs
			// afterwards.
			workerThread.quit();
			workerThread = null;
			workerHandler.removeCallbacksAndMessages(null);
			workerHandler = null;

			boolean detectTestEnabled = FALiveRecorder.config.isDetectTestEnabled();
			if (detectTestEnabled) {
				Log.d("ai_detect_test", "releaseDetectionHandler");
			}
		}
	}

	/**
	 * These labels are used only in the debug log.
	 */
	private String getModuleName(int moduleType) {
		switch (moduleType) {
			case 1:
				return "舞蹈";
			case 2:
				return "乐器";
			case 3:
				return "DJ";
			case 4:
				return "户外";
			case 36:
				return "国风";
		}
		return "未知";
	}
}
