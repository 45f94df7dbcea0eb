/*
 * Builds the URLs for the dressup and sonar web pages and opens them either as a web dialog or as
 * a full web page. Each open method picks a base URL, from cached config where it reads one or
 * else a built-in default. It then adds query parameters through appendParam, including the
 * current group id from GroupStatusManager. Dialog openings parse that URL into WebDialogParams,
 * set display to 1 and post a GetCommonWebUrlEvent on the default EventBus for a subscriber to
 * show; the InApp methods hand the URL to KuqunNavigationUtils instead.
 */
package com.zaltatro.android.kuqun.main.web;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuqunWebDialog;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

import de.greenrobot.event.EventBus;

public class WebLauncher {

    public static void openDressupHome() {
        // A null or empty cached value falls back to the default, so appendParam never receives a
        // null URL.
        String configUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.KEY_DRESSUP_HOME_URL);
        String baseUrl = TextUtils.isEmpty(configUrl)
                ? "https://h5.example/cterm/ys_dressup/m/views/index.html" : configUrl;

        String localUrl = appendParam(baseUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");

        WebDialogParams params = WebDialogParams.parseParamsByUrl(localUrl, false);
        // display is set after parsing, so it overrides whatever parseParamsByUrl derived from the
        // URL.
        params.display = 1;
        EventBus.getDefault()
            .post(new GetCommonWebUrlEvent(localUrl, params));
    }

    public static void openDressupOther(String kugouId) {
        String configUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.KEY_DRESSUP_OTHER_URL);
        String baseUrl = TextUtils.isEmpty(configUrl)
                ? "https://h5.example/cterm/ys_dressup/m/views/index.html/other" : configUrl;

        // kugouId is concatenated as given; a null argument becomes the text "null" in the query.
        String localUrl = appendParam(baseUrl, "kugouId", kugouId);
        localUrl = appendParam(localUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");

        WebDialogParams params = WebDialogParams.parseParamsByUrl(localUrl, false);
        params.display = 1;
        EventBus.getDefault()
            .post(new GetCommonWebUrlEvent(localUrl, params));
    }

    public static void openDressupMall() {
        String configUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.KEY_DRESSUP_MALL_URL);
        String baseUrl = TextUtils.isEmpty(configUrl)
                ? "https://h5.example/cterm/ys_dressup/m/views/index.html/mall" : configUrl;

        String localUrl = appendParam(baseUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");
        // Besides groupId and from_app, the mall dialog adds view_screen=almost and then inroom=1
        // after them.
        localUrl = appendParam(localUrl, "view_screen", "almost");
        localUrl = appendParam(localUrl, "inroom", "1");

        WebDialogParams params = WebDialogParams.parseParamsByUrl(localUrl, false);
        params.display = 1;
        EventBus.getDefault()
            .post(new GetCommonWebUrlEvent(localUrl, params));
    }

    public static void openDressupInApp() {
        // Reads the same config key and default as openDressupHome, but opens a web page instead
        // of posting a dialog event, and puts view_screen first in the query.
        String configUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.KEY_DRESSUP_HOME_URL);
        String baseUrl = TextUtils.isEmpty(configUrl)
                ? "https://h5.example/cterm/ys_dressup/m/views/index.html" : configUrl;

        String localUrl = appendParam(baseUrl, "view_screen", "almost");
        localUrl = appendParam(localUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");

        KuqunNavigationUtils.openWebPageWithTitle("", localUrl);
    }

    public static void openOtherInApp(String kugouId) {
        String configUrl = AppConfig.loadCacheFile().getString(KuqunConfigKeys.KEY_DRESSUP_OTHER_URL);
        String baseUrl = TextUtils.isEmpty(configUrl)
                ? "https://h5.example/cterm/ys_dressup/m/views/index.html/other" : configUrl;

        String localUrl = appendParam(baseUrl, "view_screen", "almost");
        localUrl = appendParam(localUrl, "kugouId", kugouId);
        localUrl = appendParam(localUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");

        KuqunNavigationUtils.openWebPageWithTitle("", localUrl);
    }

    /**
     * Unlike the other openers, this one takes its base URL from the caller and uses the default
     * only when that is null or empty.
     */
    public static void openSonarPage(String baseUrl) {
        String defaultUrl = "https://h5.example/cterm/ys_sonar/m/views/index.html";
        String url = TextUtils.isEmpty(baseUrl) ? defaultUrl : baseUrl;

        // starKugouId is taken from GroupStatusManager's anchor id, so it reflects whatever group
        // state is current when this runs.
        String localUrl = appendParam(url, "starKugouId", String.valueOf(GroupStatusManager.getInstance().getAnchorId()));
        localUrl = appendParam(localUrl, "groupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
        localUrl = appendParam(localUrl, "from_app", "ys");

        WebDialogParams params = WebDialogParams.parseParamsByUrl(localUrl, false);
        params.display = 1;
        EventBus.getDefault()
            .post(new GetCommonWebUrlEvent(localUrl, params));
    }

    /**
     * Type 1 opens a KuqunWebDialog, 2 a web page, and 3 posts a dialog event; any other type does
     * nothing.
     */
    public static void openByType(DelegateFragment deletgateFragment, int type, String url) {
        // The url is used exactly as passed: no branch appends any parameters.
        if (type == 1) {
            KuqunWebDialog artPkPanel = new KuqunWebDialog();
            artPkPanel.open(deletgateFragment, url, 7, null);
        } else if (type == 2) {
            KuqunNavigationUtils.openWebPageWithTitle("", url);
        } else if (type == 3) {
            WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
            params.display = 1;
            EventBus.getDefault()
                .post(new GetCommonWebUrlEvent(url, params));
        }
    }

    // 按需补上 "?" 或 "&" 后追加 key=value
    private static String appendParam(String url, String key, String value) {
        // With group id 5, openDressupHome's default base gains ?groupId=5 and then &from_app=ys;
        // a URL that already ends in & gets no second one. Neither key nor value is encoded.
        if (!url.contains("?")) {
            url = url + "?";
        } else if (!url.endsWith("&")) {
            url = url + "&";
        }
        return url + key + "=" + value;
    }
}
