package com.zaltatro.dorvatia.allinone.watch.browser.sonic.config;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Whether web pages go through a sonic session: on once the config names at least one sonic
 * domain.
 */
public final class SonicSwitch {

    private SonicSwitch() {
    }

    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String[] domains = FAConstant.getSonicDomains();
        if (domains == null) {
            return false;
        }
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(domain.trim())) {
                return true;
            }
        }
        return false;
    }
}
