package com.zaltatro.dorvatia.allinone.watch.connectmic;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * 连麦统计点
 */
public class ConnectMicEventReporter {
    public static void onEvent(String event, String label, String value) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), event, label, value);
    }

    public static void onEvent(String event, String label) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), event, label);
    }

    public static void onEvent(String event) {
        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), event);
    }
}
