/*
 * Sends one statistics event per click on a guard entrance, with the source number as a string
 * value plus the common parameters.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * 守护入口点击的统计：from为点击的来源（1 公屏守护消息）
 */
public class GuardEntranceReporter {

    /**
     * Private, so the class is used only through its static method.
     */
    private GuardEntranceReporter() {
    }

    public static void report(Context context, int from) {
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_guard_liveroom_enter_click.getKey(), String.valueOf(from), StatisticsEvents.getCommonParams());
    }
}
