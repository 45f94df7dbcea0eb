/*
 * Reports whether the device is online and on which kind of network, all from the one active
 * NetworkInfo that active() reads from the system ConnectivityManager. Every public method ends in
 * active(). The forms without a context pass AppRuntime.getContext(), and the many yes/no names
 * delegate to isNetworkAvailable or getNetworkType, so what counts as connected is decided in one
 * place.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * The state of the device's network, read from ConnectivityManager. The forms without a context
 * ask the application's.
 */
public class NetworkUtils {

    /** getNetworkType: no network. */
    public static final int TYPE_NONE = -1;

    /**
     * A null context or an absent service gives null, and every caller reads null as no network.
     */
    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        // The service is always asked of the application context, whatever kind of context was
        // passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** The active network of the application's context, or null. */
    public static NetworkInfo getActiveNetworkInfo() {
        return active(AppRuntime.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        // Both a missing network and one that exists but is not connected yet give false.
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppRuntime.getContext());
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** The ConnectivityManager.TYPE_* of the connected network, TYPE_NONE without one. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        // A network that is present but not connected counts as TYPE_NONE, so isWifi and
        // isMobileNetwork are false for it too.
        return info != null && info.isConnected() ? info.getType() : TYPE_NONE;
    }

    /** "wifi", "mobile", another type's name, or "none". */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other connected type returns the name NetworkInfo reports for it, unchanged.
        return info.getTypeName();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static boolean isMobileNetwork() {
        return getNetworkType(AppRuntime.getContext()) == ConnectivityManager.TYPE_MOBILE;
    }
}
