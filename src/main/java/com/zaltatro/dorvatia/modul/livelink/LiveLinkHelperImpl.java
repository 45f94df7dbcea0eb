package com.zaltatro.dorvatia.modul.livelink;

import android.app.Activity;

import com.zaltatro.dorvatia.liveapi.livestart.LiveLinkHelper;

import java.lang.ref.WeakReference;

/**
 * The voice-link helper of one page, made by LiveStartApi.getLiveLinkHelper for that page's
 * activity. The activity is held weakly, so a helper kept past the page does not hold it.
 */
public class LiveLinkHelperImpl implements LiveLinkHelper {

    private final WeakReference<Activity> activityRef;

    public LiveLinkHelperImpl(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
