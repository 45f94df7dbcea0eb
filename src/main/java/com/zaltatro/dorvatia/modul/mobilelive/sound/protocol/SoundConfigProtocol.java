/*
 * Sends a GET with the session's kugouId to the configured atmosphere sound config url, or to the
 * built-in url when none is configured. It then passes the parsed SoundFileConfig, a failure code
 * and message, or a network error straight on to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.sound.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.sound.entity.SoundFileConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the star's atmosphere sound config (SoundFileConfig) and hands it to the callback. A
 * configured url (LIVE_ATMOSPHERE_SOUND_CONFIG) replaces the default.
 */
public class SoundConfigProtocol extends BaseHttpRequest {

    private static final FxConfigKey URL_KEY = new FxConfigKey("LIVE_ATMOSPHERE_SOUND_CONFIG");
    private static final String CONFIG_URL = "https://fx.service.example/fxservice/live/atmosphere/sound/config";

    public SoundConfigProtocol(Context context) {
        super(context);
        // The url is used whole, not joined to a base url.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void request(final NetworkCallbacks.ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty configured url falls back to CONFIG_URL.
        String url = getConfigUrl(URL_KEY);
        requestGet(TextUtils.isEmpty(url) ? CONFIG_URL : url, params, new NetworkCallbacks.ObjectCallback<SoundFileConfig>() {
            @Override
            public void onSuccess(SoundFileConfig config) {
                // A null callback means the result is dropped; the same holds for the failure and
                // network-error paths below.
                if (callback != null) {
                    callback.onSuccess(config);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
