/*
 * Sends one comment report and retries it after failures, up to three attempts in total, before
 * reporting failure to the caller. send bumps the attempt counter and fires the protocol request;
 * a failure below the limit posts message 1 on RetryHandler, which calls send again a second
 * later. Success or the last failure clears the handler and passes the outcome to the caller's
 * callback, which is held weakly so a dropped caller simply receives nothing.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.os.Handler;
import android.os.Message;

import com.zaltatro.allinone.watch.dynamic.protocol.SVReportCommentSuccessProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import java.lang.ref.WeakReference;

public class ReportCommentRetry {
    private String dynamicId;
    private long userId;
    private int reportType;
    private String reason;
    /**
     * Weak so the retry chain does not keep the caller's callback alive; once it is collected,
     * results are dropped.
     */
    private WeakReference<NetworkCallbacks.BaseStringCallback> callbackRef;


    private RetryHandler retryHandler;
    /**
     * Incremented at the start of each send, before the request, so it counts attempts made rather
     * than failures.
     */
    private int attemptCount = 0;

    private SVReportCommentSuccessProtocol protocol;

    private void clearRetry() {
        if (retryHandler != null) {
            // Removes any pending retry message so no resend fires after a final outcome.
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler = null;
        }
    }

    public ReportCommentRetry(String dynamicId, int contentId, long reportType, String reportContent, NetworkCallbacks.BaseStringCallback report) {
        this.dynamicId = dynamicId;
        this.reportType = contentId;
        this.userId = reportType;
        this.reason = reportContent;
        callbackRef = new WeakReference<NetworkCallbacks.BaseStringCallback>(report);
        // Handler() binds to the Looper of the constructing thread, so this object must be created
        // on a thread that has one, and retries run on that thread.
        retryHandler = new RetryHandler(this);
    }

    public void send() {
        if (protocol == null) {
            protocol = new SVReportCommentSuccessProtocol(AppFacade.getContext());
        }
        attemptCount++;
        // Example: attempt 1 fails, count 1, retry in 1000 ms; attempt 2 fails, count 2, retry;
        // attempt 3 fails, count 3 reaches the limit and the caller gets onFail(-1, "").
        protocol.request(dynamicId, reportType, userId, reason, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                clearRetry();
                if (callbackRef == null) {
                    return;
                }
                NetworkCallbacks.BaseStringCallback baseStringCallback = callbackRef.get();
                if (baseStringCallback != null) {
                    baseStringCallback.onSuccess(s);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors take the same retry path as server failures.
                onFail(-1, "");
            }

            @Override
            public void onFail(Integer integer, String msg) {
                if (attemptCount >= 3) {
                    clearRetry();
                    if (callbackRef == null) {
                        return;
                    }
                    NetworkCallbacks.BaseStringCallback baseStringCallback = callbackRef.get();
                    if (baseStringCallback != null) {
                        // The server's code and message are not forwarded; the caller always sees
                        // -1 and an empty string.
                        baseStringCallback.onFail(-1, "");
                    }
                    return;
                }
                // Dropping any queued message first keeps at most one retry pending.
                retryHandler.removeMessages(1);
                retryHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });
    }

    private static class RetryHandler extends Handler {
        /**
         * Weak so a pending delayed message does not keep the retry object alive; if it is gone,
         * the message is ignored.
         */
        WeakReference<ReportCommentRetry> ownerRef;

        public RetryHandler(ReportCommentRetry owner) {
            ownerRef = new WeakReference<ReportCommentRetry>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReportCommentRetry reportCommentRetry = ownerRef.get();
            if (reportCommentRetry == null) {
                return;
            }
            if (msg.what == 1) {
                reportCommentRetry.send();
            }
        }
    }
}
