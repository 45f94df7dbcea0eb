/*
 * Declares a download service that is initialized with a Context and then takes LogRecord items
 * one at a time, queued, or in batches, reporting each item's lifecycle through DownloadListener2.
 * It also exposes progress figures (bytes, speed, elapsed and remaining time), builds plain and
 * signed URLs, reports events, and saves progress under a tag.
 */
package com.zaltatro.dorvatia.allinone.adapter.download;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;

import java.util.List;

public interface DownloadManager {
	long getElapsedTime();

	void downloadBatch(List<LogRecord> records, DownloadListener2 listener);

	void reportEvent(String eventType, String eventValue, String channel, String pack);

	void init(Context context);

	String getCurrentUrl();

	long getSpeed();

	void enqueue(LogRecord record, DownloadListener2 listener);

	String buildUrl(String baseUrl, long weakClientKey);

	long getTotalBytes();

	String getDownloadDir();

	void saveProgress(String tag, int progress);

	long getDownloadedBytes();

	String buildSignedUrl(String eventType, String channel, String pack, long timestamp, String extra);

	long getRemainingTime();

	void cancel(LogRecord current, DownloadListener2 anyListener);

	void download(LogRecord record, DownloadListener2 listener);

	void clearCache();

	/**
	 * Per-item callbacks: each receives the LogRecord concerned, and onProgress2 also carries the
	 * downloaded and total counts for that item.
	 */
	interface DownloadListener2 {
		void onTaskCancel(LogRecord item);

		void onTaskSuccess(LogRecord item);

		void onProgress2(LogRecord item, long downloaded, long total);

		void onTaskFailure(LogRecord item);

		void onTaskStart(LogRecord item);
	}
}
