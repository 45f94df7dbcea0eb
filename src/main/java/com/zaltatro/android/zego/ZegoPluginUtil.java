/*
 * Reports plugin availability with fixed answers: loading is always allowed, the original package
 * is always reported present, and no device is blacklisted.
 */
package com.zaltatro.android.zego;

public class ZegoPluginUtil {

    public static boolean canLoadPlugin() {
        return true;
    }

    /**
     * 是否有original包
     *
     * @return
     */
    public static boolean isExistPluginOriginalApk() {
        boolean enablePlugin = true;
        return enablePlugin;
    }

    /**
     * 当前机型是否在黑名单中
     *
     * @return
     */
    public static boolean isInBlackList() {
        return false;
    }
}
