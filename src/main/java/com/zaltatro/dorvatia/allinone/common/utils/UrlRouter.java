/*
 * Groups helpers for device state, version bookkeeping and opening links. openUrl and
 * openUrlWithOptions handle links: an optional login gate, then either a web page or, for
 * type=game links, a game page that opens only after the web process answers an init call. Other
 * methods read the Wi-Fi IP and BSSID, compare the app version code with one stored through
 * SpUtils, and build hashed keys. processInitialized is the only shared state; it turns true after
 * the first successful init call and is never reset.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessType;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

public class UrlRouter {
    /**
     * Until this is true, each game link asks ProcessManager to start the HOST process when IPC is
     * enabled.
     */
    private static boolean processInitialized;

    public static boolean hasPermission(final Context context, final String s) {
        boolean b = false;
        try {
            // 0 is PackageManager.PERMISSION_GRANTED; any other result, or any Throwable such as
            // one from a null context, leaves the answer false.
            if (context.getApplicationContext().getPackageManager().checkPermission(s, context.getPackageName()) == 0) {
                b = true;
            }
        } catch (Throwable t) {
        }
        return b;
    }

    private static String intToIpString(final int n) {
        return (n & 0xFF) + "." + (n >> 8 & 0xFF) + "." + (n >> 16 & 0xFF) + "." + (n >> 24 & 0xFF);
    }

    public static String getWifiIpAddress(final Context context) {
        try {
            // Without ACCESS_WIFI_STATE the lookup is skipped and "" is returned; a null WifiInfo
            // also gives "".
            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                final WifiInfo wifiInfo = AppFacade.getWifiConnectionInfo(context);
                return (wifiInfo != null) ? intToIpString(wifiInfo.getIpAddress()) : "";
            }
            logMessage("lost permission", "lost--->android.permission.ACCESS_WIFI_STATE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getWifiBssid(final Context context) {
        final WifiInfo wifiInfo = AppFacade.getWifiConnectionInfo(context);
        return (wifiInfo != null) ? wifiInfo.getBSSID() : "";
    }

    public static boolean isNewAppVersion(final Context context) {
        if (context == null) {
            return false;
        }
        int savedVersionCode = -1;
        // -1 is the default when no code has been stored; a stored value that is not an Integer
        // fails the cast and also leaves -1.
        final Object stored = SpUtils.get(context, "KEY_APP_VERSION_CODE", Integer.valueOf(-1));
        try {
            savedVersionCode = (Integer) stored;
        } catch (Exception ex) {
        }
        // A negative saved code means nothing was saved, so the first run counts as new. Saved 41
        // and current 42 gives true, while equal codes give false.
        return DisplayUtils.getVersionCode(context) > savedVersionCode || savedVersionCode < 0;
    }

    public static void saveAppVersionCode(final Context context) {
        if (context == null) {
            return;
        }
        // Storing the current code makes isNewAppVersion return false for that same code
        // afterwards.
        SpUtils.put(context, "KEY_APP_VERSION_CODE", Integer.valueOf(DisplayUtils.getVersionCode(context)));
    }

    public static String buildUniqueKey(final Class clazz) {
        // elapsedRealtime in the input changes the hashed string between calls made at different
        // milliseconds, so the key is not stable for a class.
        return HashUtils.hash(AppFacade.getDeviceId() + clazz.getSimpleName() + HashUtils.getSeed() + SystemClock.elapsedRealtime());
    }

    /** Another name of buildUniqueKey: the sessionId a request of that class carries. */
    public static String getSessionId(final Class clazz) {
        return buildUniqueKey(clazz);
    }

    /** The name a page goes by where it is handed on as the page something was opened from. */
    public static String getPageName(final Class clazz) {
        return clazz.getSimpleName();
    }

    public static void openUrl(final Context context, final String s) {
        openUrlWithOptions(context, s, true);
    }

    public static void openUrlWithOptions(final Context context, final String s, final boolean b) {
        if (context != null && !TextUtils.isEmpty(s)) {
            // The gate applies only when b is true, the URL carries isNeedLogin=1 and no user is
            // logged in; then login starts and the link is not opened.
            if (b && getBooleanParam(s, "isNeedLogin=", false) && !GlobalUser.isLogin()) {
                AppFacade.startLogin(context);
                return;
            }
            // isShowMore defaults to true when the key is missing, so only isShowMore=0 (or any
            // other non-"1" character) passes false on.
            final boolean booleanParam = getBooleanParam(s, "isShowMore=", true);
            if (!isGameUrl(s)) {
                openWebUrl(context, s, booleanParam);
            } else {
                openGameOrWebUrl(context, s);
            }
        }
    }

    private static void openWebUrl(final Context context, final String s, final boolean b) {
        // URLs containing view_screen=almost are not opened here; instead an event carrying the
        // URL and its parsed dialog parameters is posted on EventBus2.
        if (!TextUtils.isEmpty(s) && s.contains("view_screen=almost")) {
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(s, WebDialogParams.parseParamsByUrl(s, false)));
        } else {
            AppFacade.showBrowser(context, s, b, false);
        }
    }

    private static void openGameOrWebUrl(final Context context, final String s) {
        // minAndroidSysVersion is compared with SDK_INT. A value of 26 on an API 24 device shows a
        // toast that the system version is too low and stops; a non-numeric value is ignored and
        // the launch goes on.
        final String uriQueryParam = getUriQueryParam(s, "minAndroidSysVersion");
        if (!TextUtils.isEmpty(uriQueryParam)) {
            try {
                if (Build.VERSION.SDK_INT < Integer.parseInt(uriQueryParam)) {
                    FxToast.show(context, "手机系统版本过低，请更换设备进行游戏", 0);
                    return;
                }
            } catch (Exception ex) {
            }
        }
        if (!UrlRouter.processInitialized && IpcAvailability.isEnabled()) {
            ProcessManager.getInstance().startProcess(AppFacade.getContext(), ProcessType.HOST);
        }
        // Opens the game page only once the web process has answered the init action
        ProcessManager.newCall(ProcessType.WEB, "ACTION_KEY_JUST_FOR_INIT_PROCESS").build().send(new ProcessCallback() {
            @Override
            public void onSuccess(final ProcessResult result) {
                UrlRouter.processInitialized = true;
                try {
                    final Bundle bundle = new Bundle();
                    // A room id of 0 or less is replaced by the backup id, and either is passed as
                    // a string.
                    int roomId = LiveRoomInOneStaticCache.getRoomId();
                    if (roomId <= 0) {
                        roomId = LiveRoomInOneStaticCache.getBackupRoomId();
                    }
                    bundle.putString("roomId", String.valueOf(roomId));
                    bundle.putString("operateH5Url", s);
                    // Outside the host app, extras name a container type, the fragment class to
                    // show and status-bar flags.
                    if (!AppRuntime.isHostApp()) {
                        bundle.putInt("MAGIC_GAME_CONTAINER_TYPE_KG", 1);
                        bundle.putString("KEY_FRAG_CLASS", "com.zaltatro.dorvatia.allinone.watch.game.lottery.SlotMachineLiveRoomFragment");
                        bundle.putBoolean("KEY_NEED_ADJUST_STATUS_BAR", true);
                        bundle.putBoolean("KEY_NEED_STATUS_BAR_TEXT_COLOR_CHANGE", false);
                    }
                    // orientation=landscape picks one route id; otherwise the id depends on
                    // whether this is the host app.
                    if (TextUtils.equals(getUriQueryParam(s, "orientation"), "landscape")) {
                        FARouterManager.getInstance().startActivity(context, 811657758, bundle);
                    } else {
                        FARouterManager.getInstance().startActivity(context, !AppRuntime.isHostApp() ? 276477263 : 469753287, bundle);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(final int i, final String s) {
                // Failure is only logged: the page is not opened and processInitialized is left
                // unchanged.
                AppLog.log("web process init fail: " + i + ", s: " + s);
            }
        });
    }

    private static String getUriQueryParam(final String s, final String s2) {
        try {
            // Returns null when the parameter is absent or parsing throws.
            return Uri.parse(s).getQueryParameter(s2);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.log("=====> getUriQueryParam Error: " + ex.getMessage());
            return null;
        }
    }

    private static boolean isGameUrl(final String s) {
        try {
            // True only for type=game; a missing type gives null, which is not equal to "game".
            return "game".equals(getUriQueryParam(s, "type"));
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.log("=====> isGameUrl Error: " + ex.getMessage());
            return false;
        }
    }

    // True when the character right after the key is "1"; the default when the key is absent or last.
    public static boolean getBooleanParam(final String s, final String s2, final boolean b) {
        final int index = s.indexOf(s2);
        // indexOf finds the first place the key occurs, anywhere in the string. In
        // "a?isNeedLogin=1&b" with key "isNeedLogin=", the key starts at index 2 and the character
        // after it is "1", so the result is true; "isNeedLogin=0" gives false.
        if (index >= 0 && index < s.length() - s2.length()) {
            final int n = index + s2.length();
            return s.substring(n, n + 1).equals("1");
        }
        return b;
    }

    public static boolean isSpecialAppId() {
        return AppFacade.getAppId() == 354;
    }

    public static void logMessage(final String s, final String s2) {
    }
}
