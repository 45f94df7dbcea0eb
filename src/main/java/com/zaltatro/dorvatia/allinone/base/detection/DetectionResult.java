/*
 * Carries one detector outcome: either a failure with stage, errorCode and an optional message, or
 * a success with score, type, status, returnFlag and two timestamp pairs. Instances come from a
 * small static pool. obtain reuses a pooled instance when one is available, and recycle resets
 * every field before pooling, keeping at most 10.
 */
package com.zaltatro.dorvatia.allinone.base.detection;

import java.util.LinkedList;

public class DetectionResult {

	public int stage;

	public int errorCode;

	public String errorMessage;

	public boolean success;

	public float score;

	public int type;

	public int status;

	public int returnFlag;

	public long startTimestamp;

	public long endTimestamp;

	public long wallStart;

	public long wallEnd;

	private static LinkedList<DetectionResult> pool;
	private static final Object poolLock = new Object();

	public static DetectionResult obtain() {
		synchronized (poolLock) {
			if (pool != null) {
				DetectionResult cached = pool.poll();
				if (cached != null) {
					return cached;
				}
			}
		}
		// Allocates outside the lock when the pool is empty or cleared.
		return new DetectionResult();
	}

	public void recycle() {
		stage = 0;
		errorCode = 0;
		errorMessage = null;
		success = false;
		score = 0f;
		type = 0;
		status = 0;
		returnFlag = 0;
		startTimestamp = 0;
		endTimestamp = 0;
		wallStart = 0;
		wallEnd = 0;

		synchronized (poolLock) {
			if (pool == null) {
				pool = new LinkedList<>();
			}
			// Beyond 10 pooled instances, extra objects are simply not kept.
			if (pool.size() < 10) {
				pool.add(this);
			}
		}
	}

	/**
	 * The next recycle lazily creates a fresh pool.
	 */
	public static void clearPool() {
		synchronized (poolLock) {
			if (pool != null) {
				pool.clear();
				pool = null;
			}
		}
	}
}
