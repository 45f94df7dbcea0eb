package com.zaltatro.dorvatia.common.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

/** Opens a page of the web in the app's browser page; nothing without a page or url. */
public class WebHelper {

    public static void openUrl(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        DorvatiaRouter.openWebPage(activity, url);
    }
}
