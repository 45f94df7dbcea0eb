/*
 * Keeps a counter for each host and flag-type key, and reports a key as on while its sum is above
 * zero. Separately, it answers whether the active network is wifi, which needs init to have stored
 * the application context first.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.flag.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 按“主机+标记类型”累计的流标记：某主机上累计过计数即视为带标记；以及当前网络是否wifi。
 */
public class StreamFlagUtil {

    /**
     * Keyed by buildKey. Only addCount changes these counts, and nothing here resets them.
     */
    private static final Map<String, Integer> counts = new HashMap<>();

    private static volatile Context appContext;

    public static void init(Context context) {
        // A null context is ignored, so any earlier context stays.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static String buildKey(String host, int flagType) {
        // For example, host "h" and type 2 give the key "h#2".
        return host + "#" + flagType;
    }

    public static boolean isEnabled(String key) {
        synchronized (counts) {
            Integer count = counts.get(key);
            // A key that was never added, or whose counts sum to zero or below, is off.
            return count != null && count > 0;
        }
    }

    public static void addCount(String key, int count) {
        synchronized (counts) {
            // Read and write happen under one lock, so concurrent adds are not lost.
            Integer old = counts.get(key);
            counts.put(key, (old == null ? 0 : old) + count);
        }
    }

    public static boolean isWifi() {
        // Read once into a local because the field is volatile and may change between the check
        // and the use.
        Context context = appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Wifi needs an active, connected network of wifi type; when there is no active network,
        // this gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
