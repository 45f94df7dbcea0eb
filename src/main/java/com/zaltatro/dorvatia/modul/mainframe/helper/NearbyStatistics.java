/*
 * Sends nearby-tab analytics events through StatisticsEvents. Each method does nothing when
 * context is null, and sends its flag as a string, with booleans as "1" for true and "2" for
 * false.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * 附近统计
 */

public class NearbyStatistics {

    /**
     * 定位权限弹窗点击
     * @param context
     * @param type     点击类型
     */
    public static void reportLocationLimitClick(Context context, int type) {
        if (context == null) {
            return;
        }
        // The click type goes out as decimal text, so 3 becomes "3".
        String flag = String.valueOf(type);
        // Stays "-1" when there is no user info, the id is 0 or less, or reading it throws;
        // otherwise the id becomes its decimal text, so 12345 gives "12345".
        String kugouId = "-1";
        if (SessionState.getUserInfo() != null) {
            try {
                long id = SessionState.getUserInfo().getKugouId();
                if (id > 0) {
                    kugouId = String.valueOf(id);
                }
            } catch (Exception ignored) {
            }
        }

        // The event carries two values: the click type first, then the user id.
        StatisticsEvents.onEvent(context, "fx_nearbytab_location_limit_click", flag, kugouId);
    }

    /**
     * 定位权限弹窗展示
     * @param context
     * @param isOpen  true 上报"1"，false 上报"2"
     */
    public static void reportLocationLimitExpo(Context context, boolean isOpen) {
        if (context == null) {
            return;
        }
        String flag = isOpen ? "1" : "2";

        StatisticsEvents.onEvent(context, "fx_nearbytab_location_limit_expo", flag);
    }

    /**
     * 空页上报
     * @param context
     * @param isUnLocation  true 上报"1"，false 上报"2"
     */
    public static void reportBlankExpo(Context context, boolean isUnLocation) {
        if (context == null) {
            return;
        }
        String flag = isUnLocation ? "1" : "2";

        StatisticsEvents.onEvent(context, "fx_nearbytab_isblank_expo", flag);
    }

    /**
     * 附近tab展示
     * @param context
     * @param hasLocationPermission  true 上报"1"，false 上报"2"
     */
    public static void reportTabShow(Context context, boolean hasLocationPermission) {
        if (context == null) {
            return;
        }
        String flag = hasLocationPermission ? "1" : "2";

        StatisticsEvents.onEvent(context, "fx_nearbytab_show", flag);
    }

}
