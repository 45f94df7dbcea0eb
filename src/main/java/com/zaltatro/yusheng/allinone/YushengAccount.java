package com.zaltatro.yusheng.allinone;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

/**
 * The signed-in account as the voice-room pages see it: the user id comes from the host's user
 * adapter, the phone binding state and the bind-phone page from GlobalUser.
 */
public class YushengAccount {

    /** True when the host reports the user's phone as bound. */
    public static boolean isPhoneBound() {
        return GlobalUser.isPhoneBound();
    }

    /** Opens the bind-phone page; from tells the page where the user came from. */
    public static void bindPhone(Activity activity, String from) {
        GlobalUser.startBindPhone(activity, from);
    }

    /** The host user's id (0 when nobody is signed in). */
    public static long getUserId() {
        return AdapterManager.getFactory().getUserAdapter().getUserId();
    }
}
