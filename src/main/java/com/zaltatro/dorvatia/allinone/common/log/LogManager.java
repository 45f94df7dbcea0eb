/*
 * Forwards logging calls to a DownloadManager delegate, fetched once from
 * CoreProvider.getProvider().getImageHelper(), in a lazily created singleton. Every method first
 * checks the delegate, so with a null delegate the calls do nothing and getters return fixed
 * defaults.
 */
package com.zaltatro.dorvatia.allinone.common.log;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;

import java.util.List;

public class LogManager {
    private DownloadManager delegate;

    private LogManager() {
        // The delegate is fetched only once. If it is null at that moment, every method stays a
        // no-op for the life of the process.
        this.delegate = CoreProvider.getProvider().getImageHelper();
    }

    /**
     * Holder class idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class LogManagerHolder {
        private static final LogManager instance = new LogManager();
    }

    public static LogManager getInstance() {
        return LogManagerHolder.instance;
    }

    public void init(Context context) {
        if (delegate != null) {
            delegate.init(context);
        }
    }

    /**
     * log passes the record to delegate.download, logAsync to enqueue and logSync to cancel, each
     * with the same callback.
     */
    public void log(LogRecord record, DownloadManager.DownloadListener2 callback) {
        if (delegate != null) {
            delegate.download(record, callback);
        }
    }

    public void logAsync(LogRecord record, DownloadManager.DownloadListener2 callback) {
        if (delegate != null) {
            delegate.enqueue(record, callback);
        }
    }

    public void logSync(LogRecord record, DownloadManager.DownloadListener2 callback) {
        if (delegate != null) {
            delegate.cancel(record, callback);
        }
    }

    public void logBatch(List<LogRecord> records, DownloadManager.DownloadListener2 callback) {
        if (delegate != null) {
            delegate.downloadBatch(records, callback);
        }
    }

    /**
     * Calls the delegate's clearCache.
     */
    public void flush() {
        if (delegate != null) {
            delegate.clearCache();
        }
    }

    /**
     * Returns delegate.buildSignedUrl with the arguments in the same order, or "" without a
     * delegate.
     */
    public String buildReportKey(String apiKey, String baseUrl, String format, long timestamp, String signature) {
        if (delegate != null) {
            return delegate.buildSignedUrl(apiKey, baseUrl, format, timestamp, signature);
        }
        return "";
    }

    /**
     * Returns delegate.buildUrl(key, defaultValue). The long is passed through as is and is not
     * returned as a fallback.
     */
    public String getStringValue(String key, long defaultValue) {
        if (delegate != null) {
            return delegate.buildUrl(key, defaultValue);
        }
        return "";
    }

    public void setIntValue(String key, int value) {
        if (delegate != null) {
            delegate.saveProgress(key, value);
        }
    }

    public void recordEvent(String event, String params, String extra1, String extra2) {
        if (delegate != null) {
            delegate.reportEvent(event, params, extra1, extra2);
        }
    }

    /**
     * getDeviceId returns the delegate's getCurrentUrl, and getUserId returns its getDownloadDir.
     */
    public String getDeviceId() {
        if (delegate != null) {
            return delegate.getCurrentUrl();
        }
        return "";
    }

    public String getUserId() {
        if (delegate != null) {
            return delegate.getDownloadDir();
        }
        return "";
    }

    public long getFirstTime() {
        if (delegate != null) {
            return delegate.getTotalBytes();
        }
        return 0;
    }

    public long getLastTime() {
        if (delegate != null) {
            return delegate.getDownloadedBytes();
        }
        return 0;
    }

    public long getMinValue() {
        if (delegate != null) {
            return delegate.getSpeed();
        }
        // Without a delegate, getMinValue and getMaxValue both fall back to Long.MAX_VALUE, while
        // getFirstTime, getLastTime and getCount fall back to 0.
        return Long.MAX_VALUE;
    }

    public long getMaxValue() {
        if (delegate != null) {
            return delegate.getElapsedTime();
        }
        return Long.MAX_VALUE;
    }

    public long getCount() {
        if (delegate != null) {
            return delegate.getRemainingTime();
        }
        return 0L;
    }
}
