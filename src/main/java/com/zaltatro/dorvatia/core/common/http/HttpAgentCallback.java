package com.zaltatro.dorvatia.core.common.http;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.core.stats.StatsReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

/**
 * Told by NetAgent of every finished request of its builders: failures (an error or an HTTP
 * status of 400 and above) go to the error log, the rest to the debug log when it is on.
 */
public class HttpAgentCallback implements StatsReporter {
    private static final String TAG = "HttpAgentCallback";

    @Override
    public void report(RequestInfo request, NetResponse<?> response, long costMillis) {
        String method = request == null ? null : request.method;
        String url = request == null ? null : request.url;
        int status = response == null ? 0 : response.statusCode;
        Throwable error = response == null ? null : (response.error != null ? response.error : response.exception);
        if (error != null || status >= 400) {
            AppLog.e(TAG, method + " " + url + " -> " + status + " in " + costMillis + "ms"
                    + (error == null ? "" : " (" + error + ")"));
        } else if (AppLog.isDebugEnabled()) {
            AppLog.logInfo(TAG, method + " " + url + " -> " + status + " in " + costMillis + "ms");
        }
    }
}
