package com.zaltatro.dorvatia.allinone.common.constant;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Stops an action a user with restricted abilities may not take: the tip shows instead.
 */
public class RestrictionChecker {

    private static final RestrictionChecker INSTANCE = new RestrictionChecker();

    public static RestrictionChecker getInstance() {
        return INSTANCE;
    }

    private RestrictionChecker() {
    }

    /** @return true when the action must stop because the user is restricted */
    public boolean isRestricted(Activity activity, String tip) {
        if (!GlobalUser.isRestricted()) {
            return false;
        }
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(tip)) {
            FxToast.show(activity, tip);
        }
        return true;
    }
}
