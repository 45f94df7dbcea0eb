/*
 * Posts a star's user id, the app id and the session token to a fixed skip-setting URL, under the
 * SKIP_SETTING key. The result goes to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

public class SkipSettingProtocol extends BaseHttpRequest {

    public SkipSettingProtocol(Context context) {
        super(context);
        // The URL below is complete, so no base URL is needed.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.SKIP_SETTING;
    }

    public void requestSkipSetting(long starKugouId, NetworkCallbacks.BaseStringCallback resultCallback) {
        final JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            params.put("appid", DorvatiaRouter.getAppId());
            // The token is read from SessionState at call time, so it belongs to whoever is signed
            // in, not to the star named by starKugouId.
            params.put("token", SessionState.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://api.service.example/soa/music/property/star/tag/skipSetting.json";
        // This is sent as a POST, while the song-list and preset checks use GET.
        requestPost(url, params, resultCallback);
    }
}
