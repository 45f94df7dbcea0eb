package com.zaltatro.dorvatia.modul.mainframe.helper.negative;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;

/**
 * Statistics of the room cards that offer negative feedback.
 */
public final class NegativeReportUtils {

    private NegativeReportUtils() {
    }

    /** The title of such a card was tapped (it opens the room): category id and room context. */
    public static void reportTitleClick(Context context, NegativeReportBiEntity biEntity) {
        if (context == null || biEntity == null) {
            return;
        }
        StatisticsEvents.onEvent(context, "fx_home_negative_title_click", biEntity.getP1(), biEntity.getP2());
    }
}
