package com.zaltatro.dorvatia.modul.kugoulive.concert.entry;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Opens a concert that a live message points at. The concert page is the message's H5 address,
 * opened as an activity page; a message without one opens nothing.
 */
public final class ConcertEntryHelper {

    private ConcertEntryHelper() {
    }

    public static void enterConcert(Activity activity, int type, String concertId, String concertType, String liveType, String h5Url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(h5Url)) {
            return;
        }
        ApplicationController.openActivityUrl(activity, h5Url, true);
    }
}
