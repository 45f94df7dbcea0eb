package com.zaltatro.dorvatia.allinone.common.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;

/**
 * The star's video cover when there is none yet: refresh starts making one, by the opus check
 * (OpusCoverHelper.checkOpusList): with opus the cover is picked from a video, without the cover
 * editor opens.
 */
public class CoverHelper {

    private CoverHelper() {
    }

    public static void refresh(Activity activity) {
        OpusCoverHelper.checkOpusList(activity, null);
    }
}
