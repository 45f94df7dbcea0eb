package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network as the base modules see it: whether one is connected, and of which kind,
 * with wifi as type 0 (the type on which downloads may run without asking).
 */
public class NetworkUtils {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_MOBILE = 1;
    /** Connected through another kind of network (ethernet, bluetooth, ...). */
    public static final int TYPE_OTHER = 2;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER, or TYPE_NONE when nothing is connected. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }
}
