package com.zaltatro.dorvatia.core.modul.user.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;

/**
 * Checks of what a user enters for a new account on the page of the activity; a failed check tells
 * the user why.
 */
public class AccountHelper {

    private final Activity activity;

    public AccountHelper(Activity activity) {
        this.activity = activity;
    }

    /** The nickname has more than blanks; otherwise the user is told to enter one. */
    public boolean checkNickname(String nickname) {
        if (nickname == null || TextUtils.isEmpty(nickname.trim())) {
            FxToast.show(activity, "请输入昵称");
            return false;
        }
        return true;
    }
}
