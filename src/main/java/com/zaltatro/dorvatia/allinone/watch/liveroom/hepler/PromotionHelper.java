package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Handles the daily task entry that the promotion tab of the gift panel carries: its exposure is
 * reported once for each promotion list, until clear() starts the next one.
 */
public class PromotionHelper {
    private boolean dailyTaskHandled;

    public void handle(Context context) {
        if (dailyTaskHandled || context == null) {
            return;
        }
        dailyTaskHandled = true;
        StatisticsEvents.onEvent(context, "fx_giftbar_dailytask_show");
    }

    public void clear() {
        dailyTaskHandled = false;
    }
}
