package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

/**
 * Opens the intro page of an icon that was clicked in the chat or on a level label (rich level,
 * star vip, guardian, boss, ...), and reports the chat clicks.
 */
public class ChatIconClickHelper {

    private static final String ICON_INTRO_PATH = "/cterm/icon_intro/m/views/index.html";

    /**
     * Same as the five-argument form without the login check.
     */
    public static void onIconClick(Context context, String key, boolean fullScreen, Object args) {
        onIconClick(context, key, fullScreen, false, args);
    }

    /**
     * @param key        the icon type, such as "RICHLEVEL" or "GUARDIAN"
     * @param fullScreen true opens the intro as a page, false as a half screen dialog in the room
     * @param checkLogin true sends a user who is not logged in to the login page instead
     * @param args       the icon's data; a number is the kugou id of the user whose icon it is
     */
    public static void onIconClick(Context context, String key, boolean fullScreen, boolean checkLogin, Object args) {
        if (context == null) {
            return;
        }
        if (checkLogin && !GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context);
            return;
        }
        String url = buildIntroUrl(key, args);
        if (fullScreen) {
            DorvatiaRouter.openUrl(context, url);
        } else {
            openIntroH5Dialog(context, url, false, args);
        }
    }

    /**
     * Opens the url as a half screen web dialog of the room.
     */
    public static void openIntroH5Dialog(Context context, String url, boolean isLoadTitle, Object extra) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    public static void report(Context context, String eventId, String tag) {
        StatisticsEvents.onEvent(context, eventId, tag);
    }

    private static String buildIntroUrl(String key, Object args) {
        Uri.Builder builder = Uri.parse(AppConfig.getH5Host() + ICON_INTRO_PATH).buildUpon()
                .appendQueryParameter("iconType", key == null ? "" : key);
        if (args instanceof Number) {
            builder.appendQueryParameter("kugouId", String.valueOf(((Number) args).longValue()));
        }
        return builder.build().toString();
    }
}
