package com.zaltatro.dorvatia.allinone.user.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.modul.me.ui.StarCenterActivity;

/**
 * Opens the short-video talent card page (the "super video" page) from a talent tag or mark.
 * {@code from} tells the page where it was opened (1: user page tag, 3: short-video player mark).
 */
public class UserCardLauncher {

    public static void open(Context context, int from) {
        if (context == null) {
            return;
        }
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SUPER_VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            url = StarCenterActivity.superVideoUrl;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DorvatiaRouter.showBrowserPage(context, url + "?from=" + from);
    }
}
