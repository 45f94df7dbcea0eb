/*
 * Opens message board pages in a half-size web dialog by posting a GetCommonWebUrlEvent on
 * EventBus2. Each public method appends a page path and the same dialog query to a base URL. That
 * base comes from the remote config value for HttpRequestType.AS or, when that value is empty,
 * from the default built on the H5 host.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;

public class MessageBoardHelper {
    /**
     * Evaluated once when the class initializes, so the H5 host read at that moment is kept for
     * the life of the process.
     */
    private final static String messageBoardUrl = AppConfig.getH5Host() + "/cterm/message_board/m/views/index.html";

    public static void openMessageBoard() {
        String baseUrl = getBaseUrl();
        String dialogUrl = baseUrl + "?type=half&width=100&height=75";
        openWebDialog(dialogUrl);
    }

    public static void openMessageDetail(String messageTitle) {
        String baseUrl = getBaseUrl();
        // messageTitle is spliced in exactly as passed, so "abc" gives base +
        // "/detail/abc?type=half&width=100&height=75".
        String dialogUrl = baseUrl + "/detail/" + messageTitle + "?type=half&width=100&height=75";
        openWebDialog(dialogUrl);
    }

    public static void openNewMessage() {
        String baseUrl = getBaseUrl();
        String dialogUrl = baseUrl + "/new_msg" + "?type=half&width=100&height=75";
        openWebDialog(dialogUrl);
    }

    private static String getBaseUrl() {
        String configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.AS);
        String baseUrl = TextUtils.isEmpty(configUrl) ? messageBoardUrl : configUrl;
        return baseUrl;
    }

    private static void openWebDialog(String dialogUrl) {
        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(dialogUrl, false);
        // Set after parsing, so display is 1 whatever the URL carries.
        webDialogParams.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(dialogUrl, webDialogParams));
    }

}
