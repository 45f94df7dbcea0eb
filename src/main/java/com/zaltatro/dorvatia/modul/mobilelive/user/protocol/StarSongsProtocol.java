/*
 * Pages through a star's songs. The request GETs a fixed URL with the session's token and user id,
 * the app id, the target version as "platform", the star's id, and the page and page size. It is
 * registered under the STAR_SONGS key.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSongsProtocol extends BaseHttpRequest {

    public StarSongsProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.STAR_SONGS;
    }

    public void getStarSongs(final long kugouId, final int page, final int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        final JSONObject params = new JSONObject();
        try {
            params.put("token", SessionState.getToken());
            // "pid" is the signed-in user from SessionState, while "kugouId" below is the star
            // whose songs are listed.
            params.put("pid", SessionState.getKugouId());
            params.put("appid", AppConstants.appId);
            // "platform" is filled from AppConfig.getTargetVersion(), not from a platform getter
            // as in the other protocols here.
            params.put("platform", AppConfig.getTargetVersion());
            params.put("kugouId", kugouId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = "https://service.live.example/soa/star/doc/starInfo/getStarSongs.json";
        // The call goes through super, so it always reaches BaseHttpRequest.requestGet even if a
        // subclass overrides requestGet.
        super.requestGet(url, params, callback);
    }
}
