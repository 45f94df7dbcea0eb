package com.zaltatro.dorvatia.modul.mainframe.bi;

import android.app.Activity;

import com.zaltatro.dorvatia.util.UtilFunctions;

/**
 * Builds the page helper that an entrance asks for: the scroll-jank recorder of a home content
 * page (JankApmHelper), keyed by the entrance's content id. Null when that recording is switched off.
 */
public final class UtilFunctionsFactory {

    private UtilFunctionsFactory() {
    }

    public static UtilFunctions create(int entrance, Activity activity) {
        return JankApmHelper.create(entrance, activity);
    }
}
