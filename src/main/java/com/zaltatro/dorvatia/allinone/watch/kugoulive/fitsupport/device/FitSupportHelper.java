package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.device;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;

/**
 * Prepares the Kugou live rooms at app start: loads the ad list that LiveSwitchConfig serves the
 * rooms' ad views from, owned by the given activity.
 */
public class FitSupportHelper {

    private FitSupportHelper() {
    }

    public static void init(Activity activity) {
        LiveSwitchConfig.loadAdList(activity);
    }
}
