package com.zaltatro.android.app.msgchat;

import android.text.TextUtils;

import com.zaltatro.common.utils.KgLog;

/**
 * Counts the chat images that loaded and failed to load, and logs each failure with its urls.
 */
public class ChatImageLoadTracker {

    private static final String TAG = "ChatImageLoadTracker";

    private static int successCount;
    private static int failureCount;

    /** Records one load result of the image at url (originalUrl is its full-size source, may be ""). */
    public static synchronized void onImageLoadResult(String originalUrl, String url, boolean success) {
        if (success) {
            successCount++;
        } else {
            failureCount++;
            KgLog.d(TAG, "load failed: " + url
                    + (TextUtils.isEmpty(originalUrl) ? "" : " (original " + originalUrl + ")")
                    + ", failures " + failureCount + "/" + (successCount + failureCount));
        }
    }

    public static synchronized int getSuccessCount() {
        return successCount;
    }

    public static synchronized int getFailureCount() {
        return failureCount;
    }
}
