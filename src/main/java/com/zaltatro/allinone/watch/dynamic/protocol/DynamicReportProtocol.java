/*
 * Posts exposure reports: the caller's JSONArray goes out under the list key, next to the
 * signed-in user's id. The static report builds a throwaway instance on the application context.
 * The callback it attaches only writes debug logs, so the outcome never reaches the caller.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports which dynamics were shown in a list (one JSON entry per dynamic, at most 30 a call as the
 * callers keep them).
 */
public class DynamicReportProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/exposureReport";

    public DynamicReportProtocol(Context context) {
        super(context);
    }

    /**
     * Sends the report without waiting for the answer.
     */
    public static void report(JSONArray items) {
        // The application context lets this static helper run without any screen's context. The
        // instance is not kept after this line.
        new DynamicReportProtocol(AppFacade.getApplication()).report(items, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                AppLog.debug("DynamicReportProtocol", "report sent");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.debug("DynamicReportProtocol", "report failed: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                AppLog.debug("DynamicReportProtocol", "report network error");
            }
        });
    }

    /**
     * Each call posts once, and the callback gets the raw answer.
     */
    public void report(JSONArray items, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            // The array is put as given, with no check of its size or content.
            params.put("list", items);
        } catch (JSONException e) {
            AppLog.warn("DynamicReportProtocol", "report", e);
        }
        requestPost(URL, params, callback);
    }
}
