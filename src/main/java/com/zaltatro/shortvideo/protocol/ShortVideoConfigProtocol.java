/*
 * Fetches the short-video config for the logged-in user and stores its one flag in the static
 * SelectionSpec.intelligentEnabled, which the selection screens read later. request() returns at
 * once, so readers keep seeing the earlier value until onSuccess has run.
 */
package com.zaltatro.shortvideo.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

import org.json.JSONObject;

/**
 * The short-video module's switches for this user: whether the material selection offers the
 * intelligent (beat) template entry. A failed request leaves the switches as they were.
 */
public class ShortVideoConfigProtocol {

    private static final String URL = "https://api.example/fxservice/shortvideo/config";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.fxservice.short_video_config", "");

    private final Context context;

    public ShortVideoConfigProtocol(Context context) {
        this.context = context;
    }

    /**
     * Sends kugouId from GlobalUser as the only parameter, and returns nothing; only the flag
     * shows whether an answer arrived.
     */
    public void request() {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(CONFIG_KEY)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // optInt gives 0 when the field is missing or not a number, so only an
                        // explicit 1 turns the entry on; any other value, such as 2, turns it off
                        // and overwrites an earlier true.
                        SelectionSpec.intelligentEnabled = data.optInt("intelligentEnabled", 0) == 1;
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }
}
