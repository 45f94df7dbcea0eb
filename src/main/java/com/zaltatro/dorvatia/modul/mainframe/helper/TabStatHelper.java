/*
 * Reports which bottom tab of the main page is showing. The last tab index lives in static state
 * shared by every report overload. While a dialog is up, a report is only remembered, and
 * setDialogShowing(false) sends a single report for whichever tab is current then.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * 主页底部tab曝光统计：启动、切换tab和回到前台时上报当前tab；
 * 弹框显示期间切换的tab在弹框关闭后再上报
 */
public class TabStatHelper {

    private static final String EVENT_TAB_SHOW = "fx_main_bottom_tab_show";

    /**
     * Starts at 0, so overloads without an index report tab 0 until an index has been given.
     */
    private static int currentTab = 0;
    private static boolean dialogShowing = false;
    private static boolean pendingReport = false;

    private TabStatHelper() {
    }

    public static void report(Context context, int tabIndex) {
        currentTab = tabIndex;
        doReport(context);
    }

    public static void report(Context context) {
        doReport(context);
    }

    public static void report() {
        doReport(ApplicationController.getContext());
    }

    public static void report(int tabIndex) {
        currentTab = tabIndex;
        doReport(ApplicationController.getContext());
    }

    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
        if (!showing && pendingReport) {
            doReport(ApplicationController.getContext());
        }
    }

    private static void doReport(Context context) {
        if (dialogShowing) {
            pendingReport = true;
            return;
        }
        // Cleared before the null check, so a pending report is dropped, not retried, when no
        // context is available.
        pendingReport = false;
        if (context == null) return;
        StatisticsEvents.onEvent(context, EVENT_TAB_SHOW, String.valueOf(currentTab));
    }
}
