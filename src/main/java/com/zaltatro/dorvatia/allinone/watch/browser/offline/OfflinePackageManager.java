package com.zaltatro.dorvatia.allinone.watch.browser.offline;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.browser.res.BrowserResManager;

/**
 * The H5 offline packages: at start every bundle address that the H5 resource download config
 * lists (comma separated) is brought into the local H5 resource cache, on Wi-Fi only and without
 * downloading a bundle the cache already holds again.
 */
public class OfflinePackageManager {

    private OfflinePackageManager() {
    }

    public static void init() {
        String config = FAConstant.getH5ResDownloadConfig();
        if (TextUtils.isEmpty(config)) {
            return;
        }
        for (String bundle : config.split(",")) {
            BrowserResManager.getInstance().update(bundle.trim(), false, false, null);
        }
    }
}
