/*
 * Holds static settings for H5 resource downloads: downloadDir is read once from
 * FAConstant.getTencentFaceUrl() when the class loads, and enabled starts false until setEnabled
 * changes it or disable resets it.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * h5资源下载参数
 */
public class H5ResDownloadConfig {

    public static String downloadDir;
    public static boolean enabled;

    static {
        downloadDir = FAConstant.getTencentFaceUrl();
        enabled = false;
    }

    public static Boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        H5ResDownloadConfig.enabled = enabled;
    }

    public static void disable() {
        enabled = false;
    }
}
