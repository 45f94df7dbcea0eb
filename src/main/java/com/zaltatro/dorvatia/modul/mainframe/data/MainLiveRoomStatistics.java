/*
 * Sends a statistics event with up to three string parameters to StatisticsEvents and logs it at
 * debug level, using the application context when none is given.
 */
package com.zaltatro.dorvatia.modul.mainframe.data;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

public class MainLiveRoomStatistics {

    /**
     * 统计
     *
     * @param eventId 事件Id
     * @param params  (p1,p2,p3)
     */
    public static void onEvent(Context context, String eventId, String... params) {
        if (context == null) {
            context = DorvatiaRouter.getApplication();
        }
        // Missing parameters become empty strings and any beyond the third are ignored; for
        // example, ("a") sends "a", "", "".
        String p1 = (params != null && params.length > 0) ? params[0] : "";
        String p2 = (params != null && params.length > 1) ? params[1] : "";
        String p3 = (params != null && params.length > 2) ? params[2] : "";
        StatisticsEvents.onEvent(context, eventId, p1, p2, p3);
        AppLog.debug("MainLiveRoomStaticsUtils", " eventId: " + eventId + " p1:" + p1 + " p2:" + p2 + " p3:" + p3);
    }

}
