package com.zaltatro.android.kuqun.drawable;

import android.text.TextUtils;

import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

/**
 * Every method drops null or empty messages before reaching the adapter's logger.
 */
public class KuqunLogger {

    public static void logDebug(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        AdapterManager.getInstance().getLogger().debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        AdapterManager.getInstance().getLogger().info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        AdapterManager.getInstance().getLogger().warn(tag, msg);
    }

    /**
     * Uses the fixed tag "KuqunLog", the same tag KuqunLocationUtils logs under.
     */
    public static void logKuqun(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        AdapterManager.getInstance().getLogger().info("KuqunLog", msg);
    }

}
