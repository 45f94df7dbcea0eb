package com.zaltatro.dorvatia.core.protocol.report;

import android.content.Context;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Activation report for vivo devices (the vivo app store's install attribution): sent once per
 * install; the flag is stored only when the server took the report, so a failed one is sent again
 * on a later start.
 */
public final class VivoActivateProtocol {

    private static final String URL = "https://api.example/adsystem/activate/vivo";
    private static final String KEY_REPORTED = "vivo_activate_reported";

    private VivoActivateProtocol() {
    }

    public static void reportActivateOnce(Context context) {
        if (context == null || !"vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || AppPrefs.getBoolean(KEY_REPORTED, false)) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(new FxConfigKey("api.fx.adsystem.activate_vivo"))
                .get()
                .param("oaid", AppFacade.getOaidFromCacheAndEncrypt())
                .param("channel", AppFacade.getChannelId())
                .param("version", AppFacade.getVersionCode())
                .param("model", Build.MODEL)
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        AppPrefs.putBoolean(KEY_REPORTED, true);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}
