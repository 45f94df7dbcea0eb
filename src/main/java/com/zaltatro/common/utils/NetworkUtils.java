/*
 * Reports whether the active network is connected or usable, maps SystemUtils network type names
 * to string codes, and shows a fixed toast through ToastUtils when no network is usable. The
 * variants without a context fall back to KuqunFacade.getContext. Both connectivity checks treat a
 * null context, or a NullPointerException from the ConnectivityManager calls, as no network, and
 * log it through KgLog only when KgLog.debugEnabled is set.
 */
package com.zaltatro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zaltatro.android.kuqun.support.KuqunFacade;

public class NetworkUtils {
    public static boolean checkNetworkWithToast(Context context) {
        // The usability result is returned unchanged; the toast appears only when it is false.
        boolean hasInternet = isNetworkUsable(context);
        if (!hasInternet) {
            ToastUtils.showToast(context, "未找到可用的网络连接");
            return false;
        }
        return true;
    }

    /** Another name of checkNetworkWithToast. */
    public static boolean checkNetwork(Context context) {
        return checkNetworkWithToast(context);
    }

    /** The toast that checkNetworkWithToast shows when no network is found. */
    public static void showNetworkErrorToast(Context context) {
        ToastUtils.showToast(context, "未找到可用的网络连接");
    }

    public static boolean isNetworkAvailable() {
        return isNetworkUsable(KuqunFacade.getContext());
    }

    public static boolean isNetworkAvailableWithContext(Context context) {
        // A null context is replaced by KuqunFacade.getContext before the check.
        return isNetworkUsable(context != null ? context : KuqunFacade.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo mWifi = cm.getActiveNetworkInfo();
            boolean isConnected = false;
            // Unlike isNetworkUsable, isAvailable is not checked here; only connectedness of the
            // active network is required.
            if (mWifi != null && mWifi.isConnected()) {
                isConnected = true;
            }
            return isConnected;
        } catch (NullPointerException e) {
            if (KgLog.debugEnabled) {
                KgLog.logError(Log.getStackTraceString(e));
            }
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        return SystemUtils.getNetworkType(context);
    }

    public static boolean isWifi(Context context) {
        return "wifi".equals(getNetworkType(context));
    }

    public static String getNetworkTypeCode(Context context) {
        String type = getNetworkType(context);
        // Any other type string, including null, maps to "0".
        if ("wifi".equals(type)) {
            return "1";
        } else if ("2G".equals(type)) {
            return "2";
        } else if ("3G".equals(type)) {
            return "3";
        } else if ("4G".equals(type)) {
            return "4";
        }
        return "0";
    }

    public static boolean isNetworkUsable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo mWifi = cm.getActiveNetworkInfo();
            boolean isConnected = false;
            // Both isAvailable and isConnected must hold on the active network; having no active
            // network gives false.
            if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
                isConnected = true;
            }
            return isConnected;
        } catch (NullPointerException e) {
            if (KgLog.debugEnabled) {
                KgLog.logError(Log.getStackTraceString(e));
            }
        }
        return false;
    }
}
