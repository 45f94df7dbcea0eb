/*
 * Sends a one-time activation report carrying the device IMEI with the device id, channel and
 * version code. A success is remembered in the app preferences, so later calls return at once.
 */
package com.zaltatro.dorvatia.core.protocol.report;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Activation report keyed by the device IMEI: sent once per install when the IMEI can be read;
 * the flag is stored only when the server took the report, so a failed one is sent again later.
 */
public final class ImeiActivateProtocol {

    private static final String URL = "https://api.example/adsystem/activate/imei";
    private static final String KEY_REPORTED = "imei_activate_reported";

    private ImeiActivateProtocol() {
    }

    public static void reportImeiOnce(Context context) {
        // Checked first, so an install that has already reported reads no IMEI and makes no
        // request.
        if (context == null || AppPrefs.getBoolean(KEY_REPORTED, false)) {
            return;
        }
        String imei = AppFacade.getIMEI();
        // No IMEI means no report and no flag, so the next call tries again.
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(new FxConfigKey("api.fx.adsystem.activate_imei"))
                .get()
                .param("imei", imei)
                .param("deviceId", AppFacade.getFxDeviceId())
                .param("channel", AppFacade.getChannelId())
                .param("version", AppFacade.getVersionCode())
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The only place the flag is set. Until an answer succeeds, each call
                        // sends again, including a second call made while the first is still in
                        // flight.
                        AppPrefs.putBoolean(KEY_REPORTED, true);
                    }

                    // Failures and network errors leave the flag false, which lets a later call
                    // retry.
                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}
