package com.zaltatro.dorvatia.core.common.user;

import com.zaltatro.dorvatia.proxy.ProxyManager;

/**
 * State of the current user on this device.
 */
public class UserState {

    /** The user activated a carrier free-flow card and this build supports free flow. */
    public static boolean isFreeTrafficEnabled() {
        return ProxyManager.getInstance().isProxyEnabled();
    }
}
