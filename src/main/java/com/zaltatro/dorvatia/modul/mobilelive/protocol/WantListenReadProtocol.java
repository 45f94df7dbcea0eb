/*
 * Posts one JSON request that marks the room's want-to-listen wishes as read, using the current
 * user's token and kugouId and the URL from its config key; the reply string goes to the callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the viewers' "want to listen" song wishes of the room as read by the star.
 */
public class WantListenReadProtocol extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.mobilelive.song.want_listen_read");

    /**
     * Each instance posts to the configured URL with the base URL switched off.
     */
    public WantListenReadProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * Only roomId comes from the caller; a JSONException still lets the post go out with the
     * fields put before it.
     */
    public void markRead(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
