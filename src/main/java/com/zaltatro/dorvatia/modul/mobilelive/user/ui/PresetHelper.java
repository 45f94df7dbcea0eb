package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Follows one stay on the go-live prepare panel: reported when it opens, and when it is left,
 * whether the star went live from it (submitted) or left without.
 */
public class PresetHelper {

    private final Activity activity;
    private boolean submitted;

    public PresetHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        submitted = false;
        StatisticsEvents.onEvent(activity, "fx_star_live_prepare_show");
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void release() {
        StatisticsEvents.onEvent(activity, "fx_star_live_prepare_leave", submitted ? "1" : "0");
    }
}
