/*
 * Turns each report into at most one Android debug log entry, skipped unless the NetStats tag is
 * loggable at DEBUG, with the error appended when the response carries one.
 */
package com.zaltatro.dorvatia.allinone.base.net.service.core.stats.impl;

import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.StatsReporter;

/**
 * Writes one debug log line per finished request: method, url, status and duration.
 */
public class DefaultStatsReporter implements StatsReporter {
    private static final String TAG = "NetStats";

    @Override
    public void report(RequestInfo request, NetResponse<?> response, long costMillis) {
        // Returning here before any string is built keeps report cheap when debug logging is off.
        if (!Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }
        // A null response is still logged, as status 0 with no error part.
        int status = response == null ? 0 : response.statusCode;
        Throwable error = response == null ? null : response.error;
        Log.d(TAG, request.method + " " + request.url + " -> " + status + " in " + costMillis + "ms"
                + (error == null ? "" : " (" + error + ")"));
    }
}
