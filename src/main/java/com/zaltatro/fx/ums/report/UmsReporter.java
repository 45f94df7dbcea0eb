package com.zaltatro.fx.ums.report;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.push.entity.PushMsg;
import com.zaltatro.fx.ums.UmsSdk;

/**
 * Reports a push event (a pushed message was opened) through the app's statistics, with the
 * context UmsSdk was started with. Nothing is sent before UmsSdk.init.
 */
public class UmsReporter {

    public static void reportEvent(String eventId, PushMsg msg) {
        Context context = UmsSdk.getContext();
        if (context == null || eventId == null) {
            return;
        }
        StatisticsEvents.onEvent(context, eventId);
    }
}
