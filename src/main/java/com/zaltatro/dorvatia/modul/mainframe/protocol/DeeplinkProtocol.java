/*
 * Posts the deeplink together with the app id and the current kugouId through one shared instance.
 * Every outcome goes to a string callback that only writes a debug log line, so callers get no
 * result and a failed report is not sent again.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports each deeplink the app was opened with to the server; the answer is only logged.
 */
public class DeeplinkProtocol {

    private static final String TAG = "DeeplinkProtocol";

    /**
     * The class keeps no per-call state, so this one shared instance can serve every caller.
     */
    public static final DeeplinkProtocol instance = new DeeplinkProtocol();

    /**
     * Returns at once. The deeplink is sent as given, with no null or length check here.
     */
    public void reportDeeplink(String deeplink) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/deeplink/report")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("deeplink", deeplink)
                .post()
                .setConfigKey(new FxConfigKey("api.fx.deeplink.report"))
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        AppLog.debug(TAG, "reportDeeplink ok");
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // errorCode is an Integer and may be null; string concatenation prints it
                        // as "null" instead of throwing.
                        AppLog.debug(TAG, "reportDeeplink fail: " + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug(TAG, "reportDeeplink network error");
                    }
                });
    }
}
