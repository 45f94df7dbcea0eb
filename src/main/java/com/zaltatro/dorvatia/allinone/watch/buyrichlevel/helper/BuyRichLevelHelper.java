package com.zaltatro.dorvatia.allinone.watch.buyrichlevel.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;

/**
 * Buying a rich level: whether the phone binding of the user is to be checked, which is when
 * buying is switched on and a user is logged in.
 */
public class BuyRichLevelHelper {

    private BuyRichLevelHelper() {
    }

    public static boolean shouldCheckBindPhone(Activity activity, UserInfoWrapper userInfo) {
        return activity != null && userInfo != null && userInfo.isValid() && FAConstant.isBuyRichLevelSwitchOn();
    }
}
