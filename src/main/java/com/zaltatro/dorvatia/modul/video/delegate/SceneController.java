package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Gestures on the video page that the statistics count: a like given by tapping the video.
 */
public class SceneController {

    private SceneController() {
    }

    public static void onLikeTap(Context context) {
        if (context == null) {
            return;
        }
        StatisticsEvents.onEvent(context.getApplicationContext(), "fx_shortvideo_double_click_like");
    }
}
