/*
 * Static lookups of hosts, image URLs, build type and source mode, each read from YSFacade, plus a
 * user-detail fetch through UserInfoFetcher. Nothing is cached, so every call reads the facade
 * again.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;

import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.switchserver.SwitchServerUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.pro.imp.UserInfoFetcher;
import com.zaltatro.yusheng.allinone.YSFacade;

public class KuQunConfig {

    /**
     * True when the switch service is running or the host is the dorvatia app.
     */
    public static boolean isSwitchedServer() {
        if (SwitchServerUtils.isServiceRunning() || AppRuntime.isDorvatiaApp()) {
            return true;
        }
        return false;
    }

    /** True in a release build, false in a debug build. */
    public static boolean isOnLineRelease() {
        return !YSFacade.isDebug();
    }

    public static String getBaseUrl() {
        // The value comes from YSFacade.getNickName.
        return YSFacade.getNickName();
    }

    public static String getApiUrl() {
        return YSFacade.getUserName();
    }

    /**
     * 这两个是一样的捏
     */
    public static String getDefaultUrl() {
        return getBaseUrl();
    }

    public static String getStaticHost() {
        return YSFacade.getPhotoUrl();
    }


    public static String getThumbnailUrl() {
        // Takes the photo URL and replaces its size suffix with "_200x200." through getPreinUrl.
        return getPreinUrl("_200x200.");
    }

    public static String getPreinUrl(String keyword) {
        return ImageUrls.replaceSizeSuffix(YSFacade.getPhotoUrl(), keyword);
    }

    /**
     * Swaps modes 0 and 2 from YSFacade and passes every other mode through unchanged; a
     * logged-out user always gets 2. For example, a stored mode 0 gives 2, a 2 gives 0, and a 5
     * stays 5.
     */
    public static int getSourceMode() {
        if (YSFacade.isLoggedIn()) {
            int mode = YSFacade.getSourceMode();
            if (mode == 0) {
                return 2;
            }
            if (mode == 2) {
                return 0;
            }
            return mode;
        }

        return 2;
    }

    public static void fetchDetail(Context context, long id, UserInfoFetcher.UserInfoCallback callback) {
        UserInfoFetcher fetcher = new UserInfoFetcher(context);
        // The two middle arguments are fixed at 0L and 0, and the callback receives the result.
        fetcher.fetchUserInfo(id, 0L, 0, callback);
    }

}
