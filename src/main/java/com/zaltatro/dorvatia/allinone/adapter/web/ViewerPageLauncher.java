/*
 * Opens two H5 pages in the app browser. Each URL is read from server config, with a fixed address
 * under AppConfig's H5 host used when the value is null or empty.
 */
package com.zaltatro.dorvatia.allinone.adapter.web;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

public class ViewerPageLauncher {
    public static void openDefaultPage(Context context) {
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ETHER_VIEWER_PAGE_URL);
        // An empty or missing config value falls back to the built-in viewer page address.
        url = TextUtils.isEmpty(url) ? AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html/id/ZXQwMDAwMTQz" : url;
        AppFacade.showBrowser(context, url, true, false);
    }

    public static void openPageFrom(Context context, int fromType) {
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ETHER_PAGE_URL);
        url = TextUtils.isEmpty(url) ? AppConfig.getH5Host() + "/ether/16d7c4d6c471.html" : url;
        // from is appended after a '?'; for example, fromType 2 with the default address gives
        // ".../ether/16d7c4d6c471.html?from=2", and a configured URL gets the same suffix as it
        // stands.
        url = url + "?from=" + fromType;
        AppFacade.showBrowser(context, url, true, false);
    }
}
