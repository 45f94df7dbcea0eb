/*
 * Static helpers that control WebView behavior per process. They set a data-directory suffix so
 * separate processes do not share WebView storage, and turn on contents debugging. They also
 * decide from a remote whitelist whether the current user or device gets debugging, and forward
 * debug mode and environment settings to LiveBaseManager unless isKuwoApp is true.
 */
package com.zaltatro.dorvatia.core.modul.browser.ipc;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.browser.BrowserUrlUtils;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.fx.ums.util.DeviceInfoHelper;

public class WebViewStrategy {

    /**
     * API 28+：为独立进程设置 WebView 数据目录后缀。
     * 必须在该进程第一次使用 WebView 之前调用。
     */
    public static void setProcessDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String suffix = IpcAvailability.getProcessSuffix(context);
            // An empty suffix and the suffix "com.zaltatro.dorvatia.hotfix" are skipped, which
            // keeps the default directory. Android throws if a suffix is set after WebView is
            // first used in the process.
            if (!TextUtils.isEmpty(suffix) && !"com.zaltatro.dorvatia.hotfix".equals(suffix)) {
                WebView.setDataDirectorySuffix(suffix);
            }
        }
    }

    public static void enableDebugModeIfAllowed(Context context) {
        // Both branches lead to the same result: debugging is switched on when isDebugAllowed
        // returns true, and is never switched off here.
        if (AppRuntime.isKuwoApp()) {
            if (BrowserUrlUtils.isDebugAllowed(context)) {
                setDebugMode(true);
            }
        } else if (BrowserUrlUtils.isDebugAllowed(context)) {
            setDebugMode(true);
        }
    }

    public static void setDebugMode(boolean enabled) {
        // Contents debugging needs API 19; below that, both the call and the log are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
            AppLog.debug("FAWebViewStrategy", "open webView debug mode");
        }
    }

    /**
     * 灰度开关开启时，判断当前登录用户 ID 或设备 ID 是否在白名单中
     */
    public static boolean isDebugWhitelisted(Context context) {
        boolean isNeedWebViewDebug = false;
        //如果开启了灰度debug开关
        if (FAConstant.isH5ReleaseDebugEnabled()) {
            //获取debug开关的白名单
            String debugModeWhiteList = FAConstant.getH5ReleaseDebugWhitelist();
            // Entries are compared as raw strings and empty ones are skipped. For example, with
            // the list "123,,abc", a logged-in user 123 or a device ID "abc" returns true. An
            // empty list string splits into one empty entry and returns false.
            String[] whiteList = debugModeWhiteList.split(",");
            if (whiteList != null && whiteList.length > 0) {
                for (String anAnchorId : whiteList) {
                    if (!TextUtils.isEmpty(anAnchorId)) {
                        // The user ID check runs only while logged in; the device ID check runs
                        // either way.
                        if (SessionState.isLoggedIn() && String.valueOf(SessionState.getUserId()).equals(anAnchorId)) {
                            isNeedWebViewDebug = true;
                            break;
                        }
                        if (anAnchorId.equals(DeviceInfoHelper.getDeviceId(context))) {
                            isNeedWebViewDebug = true;
                            break;
                        }
                    }
                }
            }
        }
        return isNeedWebViewDebug;
    }

    public static void applyWebViewDebugMode(Context context, boolean enabled, boolean isForce) {
        if (!AppRuntime.isKuwoApp()) {
            LiveBaseManager.getInstance().setWebViewDebugModeEnable(context, enabled, isForce);
        }
    }

    public static void applyWebViewDebugEnvironment(Context context, int envType, boolean forbidX5Kernel) {
        if (!AppRuntime.isKuwoApp()) {
            LiveBaseManager.getInstance().setWebViewDebugEnvironment(context, envType, forbidX5Kernel);
        }
    }
}
