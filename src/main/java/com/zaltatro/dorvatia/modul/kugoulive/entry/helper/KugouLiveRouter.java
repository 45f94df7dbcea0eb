package com.zaltatro.dorvatia.modul.kugoulive.entry.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Opens the kugou live (concert) channel, an H5 page opened as an activity page like the concert
 * pages (ConcertEntryHelper), on the given tab.
 */
public final class KugouLiveRouter {

    private static final String CHANNEL_URL = "https://fx.service.example/kugoulive/channel?tab=";

    private KugouLiveRouter() {
    }

    public static void openKugouLive(Activity activity, int tabIndex) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ApplicationController.openActivityUrl(activity, CHANNEL_URL + tabIndex, true);
    }
}
