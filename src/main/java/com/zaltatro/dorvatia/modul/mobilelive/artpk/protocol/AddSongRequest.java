/*
 * Builds a JSON body from the signed-in user's appid, token and kugouId plus the play uuid and a
 * socket flag, and posts it to the address from CONFIG_KEY; the answer goes to the caller's string
 * callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the played song to the PK song list.
 */
public class AddSongRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.artpk.add_song");

    public AddSongRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void addSong(String playUuid, boolean fromSecondSocket, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("playUuid", playUuid);
            // Sent as a number: true becomes 1, false 0.
            params.put("fromSecondSocket", fromSecondSocket ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
