package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * When the home page offers signing in: the sign list to a logged-in user, the notice asking to log
 * in to a guest; each at most once a day, by the time it was last shown.
 */
public class LoginTipConfig {

    /** Written by SignDelegate when its sign dialog shows. */
    private static final String KEY_SIGN_LAST_TIME = "fx_sign_last_time";
    /** Written by the home page when the sign notice shows. */
    private static final String KEY_SIGN_NOTICE_LAST_SHOW = "fx_sign_login_notice_last_show";

    public static boolean shouldShowLoginTip() {
        return SessionState.isLoggedIn() && !shownToday(KEY_SIGN_LAST_TIME);
    }

    public static boolean shouldShowSignNotice() {
        return !SessionState.isLoggedIn() && !shownToday(KEY_SIGN_NOTICE_LAST_SHOW);
    }

    private static boolean shownToday(String key) {
        Context context = ApplicationController.getContext();
        if (context == null) {
            return false;
        }
        long last = SpUtils.getLong(context, key, 0L);
        return last > 0 && TimeUtils.isSameDay(last, System.currentTimeMillis());
    }
}
