/*
 * Reports upload-entrance statistics events: each method forwards a fixed event name and the
 * caller's activity string to StatisticsEvents.onEvent, with no other logic.
 */
package com.zaltatro.shortvideoapp.module.videoedit.publish;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * 短视频投稿埋点
 *
 */
public class UploadReport {

    /**
     * 上报投稿入口点击
     */
    public static void reportEntranceClick(Context context, String activity) {
        StatisticsEvents.onEvent(context, "fx_shortvideoupload_entrance_click", activity);
    }

    /**
     * 上报投稿选择点击
     */
    public static void reportChoiceClick(Context context, String activity) {
        StatisticsEvents.onEvent(context, "fx_shortvideoupload_choice_click", activity);
    }

    /**
     * 上报继续操作点击
     */
    public static void reportContinueClick(Context context, String activity) {
        StatisticsEvents.onEvent(context, "fx_shortvideoupload_continue_click", activity);
    }

    /**
     * 上报入口曝光
     */
    public static void reportEntranceExpo(Context context, String activity) {
        // This is the only exposure event here; the other three methods report clicks.
        StatisticsEvents.onEvent(context, "fx_shortvideoupload_entrance_expo", activity);
    }
}
