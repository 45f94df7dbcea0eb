/*
 * Turns a URL's query string into a statistics event. matchId, trigger and appId are read; appId
 * and matchId go into escaped JSON, with matchId renamed orderId, and trigger is passed to
 * StatisticsEvents.onEvent as its own argument. Null or empty URLs report nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.report;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

public class UrlEventTracker {

    public static void reportUriEvent(String eventId, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        // Absent parameters are null: ?matchId=7&appId=3 yields orderId 7, appId 3 and a null
        // trigger.
        String matchId = uri.getQueryParameter("matchId");
        String trigger = uri.getQueryParameter("trigger");
        String appId = uri.getQueryParameter("appId");
        String param = ParamBuilder.create()
                .put("appId", appId)
                .put("orderId", matchId)
                .toEscapedJson();
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), eventId, param, trigger);
    }
}
