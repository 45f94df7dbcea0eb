package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;

/**
 * Small request helpers: the device's own address and one-off session ids.
 */
public class CommonUtil {

    /** The device's first IPv4 address on an interface that is up, or "" without one. */
    public static String getIpAddress(Context context) {
        return com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils.getLocalIpAddress();
    }

    /** A one-off id made from the caller's class, the time and a random number. */
    public static String generateSessionId(Class<?> clazz) {
        String name = clazz == null ? "" : clazz.getName();
        return HashUtils.md5(name + System.currentTimeMillis() + HashUtils.nonce());
    }
}
