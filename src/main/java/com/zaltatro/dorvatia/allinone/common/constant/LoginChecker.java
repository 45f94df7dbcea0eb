package com.zaltatro.dorvatia.allinone.common.constant;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Stops an action that needs a logged-in user: when nobody is logged in, the tip shows and the
 * login page opens.
 */
public class LoginChecker {

    private static final LoginChecker INSTANCE = new LoginChecker();

    public static LoginChecker getInstance() {
        return INSTANCE;
    }

    private LoginChecker() {
    }

    /** @return true when the action must stop because the user is not logged in */
    public boolean interceptLogin(Activity activity, String tip) {
        if (GlobalUser.isLoggedIn()) {
            return false;
        }
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (!TextUtils.isEmpty(tip)) {
            FxToast.show(activity, tip);
        }
        DorvatiaRouter.startLogin(activity);
        return true;
    }
}
