/*
 * Loads a star's tags. The star's user id, the session token and the app id are POSTed to a fixed
 * getStarTagV2 URL, registered under the STAR_TAG_V2 key. The raw response goes to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class StarTagProtocol extends BaseConfigProtocol {
    public StarTagProtocol(Context context) {
        super(context);
        // The URL below is complete, so the base-URL option is off.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.STAR_TAG_V2;
    }

    public void getStarTag(long starKugouId, final NetworkCallbacks.BaseStringCallback callback) {
        final JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            // The token is the signed-in user's and is read at call time, whichever star is asked
            // about.
            params.put("token", SessionState.getToken());
            params.put("appid", DorvatiaRouter.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://api.service.example/soa/music/property/star/tag/getStarTagV2.json";
        requestPost(url, params, callback);
    }
}
