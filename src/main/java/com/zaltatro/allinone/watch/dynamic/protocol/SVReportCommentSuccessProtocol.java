/*
 * Builds a JSON body for one report and posts it with BaseHttpRequest.requestPost, handing the
 * answer to the caller's string callback.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a dynamic (tip-off): the dynamic, the kind of report, the reported user and the reason
 * given.
 */
public class SVReportCommentSuccessProtocol extends BaseHttpRequest {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/report";

    public SVReportCommentSuccessProtocol(Context context) {
        super(context);
    }

    public void request(String dynamicId, int reportType, long userId, String reason,
                        NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("dynamicId", dynamicId);
            params.put("reportType", reportType);
            // userId is put even when 0 or less, unlike FollowProtocol, which leaves such ids out.
            params.put("userId", userId);
            // A null reason goes out as an empty string, so the key is always present; dynamicId
            // is put as given.
            params.put("reason", reason == null ? "" : reason);
        } catch (JSONException e) {
            AppLog.warn("SVReportCommentSuccessProtocol", "request", e);
        }
        requestPost(URL, params, callback);
    }
}
