package com.zaltatro.dorvatia.allinone.watch.browser.core.sonic;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.browser.sonic.config.SonicSwitch;

/**
 * Sets sonic (web pages served through a SonicSession) up for the app: while the config names
 * sonic domains, the list of pages kept out of sonic is read in ahead of the first page load.
 * attach does the same again for an activity after the config changed.
 */
public final class SonicCompat {

    private SonicCompat() {
    }

    public static void init(Context context) {
        if (SonicSwitch.isEnabled(context)) {
            FAConstant.getUrlsNotUseVasSonic();
        }
    }

    public static void attach(Activity activity) {
        init(activity);
    }
}
