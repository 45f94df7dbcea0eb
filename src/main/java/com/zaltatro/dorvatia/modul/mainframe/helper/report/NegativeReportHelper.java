package com.zaltatro.dorvatia.modul.mainframe.helper.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.modul.mainframe.entity.SvNegativeReportBiEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Negative feedback on a short video (the player's negative signal): the report of the video and
 * its publisher, and the report of the page it came from.
 */
public class NegativeReportHelper {
    // Statistics labels; their server ids appear nowhere, so each label is its own name.
    private static final String EVENT_SV_NEGATIVE_REPORT = "fx_sv_negative_report";
    private static final String EVENT_SV_NEGATIVE_REPORT_BI = "fx_sv_negative_report_bi";

    /** Reports the negative feedback on a video; a video without id reports nothing. */
    public static void reportNegative(Activity activity, String dynamicId, String videoId, String publisherId) {
        if (activity == null || TextUtils.isEmpty(videoId)) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("dynamicid", dynamicId == null ? "" : dynamicId);
        params.put("videoid", videoId);
        params.put("publisherid", publisherId == null ? "" : publisherId);
        StatisticsEvents.onEvent(activity, EVENT_SV_NEGATIVE_REPORT, params);
    }

    /** Reports the page and ids of a negative feedback as P1 and P2. */
    public static void reportBi(Context context, SvNegativeReportBiEntity biEntity) {
        if (context == null || biEntity == null) return;
        StatisticsEvents.onEvent(context, EVENT_SV_NEGATIVE_REPORT_BI, biEntity.getP1(), biEntity.getP2());
    }
}
