/*
 * Each query creates a new AccountCancelStatusApi and keeps no state between queries. Each path
 * through the callback calls the listener once, and only a successful reply with status 1 reports
 * the account as cancelled.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.AccountCancelStatusApi;

import org.json.JSONObject;

/**
 * Asks, before a chat opens, whether the other account has been cancelled
 * ({@link AccountCancelStatusApi}). The listener gets true and the server's text when it has;
 * false (open the chat) otherwise, also when the query fails.
 */
public class InteractiveHelper {

    public interface ResultListener {
        void onResult(boolean cancelled, String message);
    }

    public void queryInteractiveStatus(Context context, long kugouId, final ResultListener listener) {
        // Without a context no request is made, and the caller is told at once to go ahead.
        if (context == null) {
            if (listener != null) {
                listener.onResult(false, null);
            }
            return;
        }
        new AccountCancelStatusApi(context).queryAccountCancelStatus(kugouId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                boolean cancelled = false;
                String message = null;
                // An empty reply body stays "not cancelled" with no message.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // Only status 1 counts; a missing key reads as 0 through optInt and so as
                        // not cancelled.
                        cancelled = json.optInt("status") == 1;
                        // The null fallback gives a missing content key as null rather than an
                        // empty string.
                        message = json.optString("content", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onResult(cancelled, message);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // The error code and text are dropped; the chat opens as if the account were
                // active.
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        });
    }
}
