/*
 * Builds a JSON body with the app id, the user's token and kugouId, the room, the star, an on/off
 * status and the apply price, then POSTs it to the URL looked up through a config key. The price
 * is sent on every call, whichever way the switch goes.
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
 * Switches viewers' connect-mic applications off or on, keeping the apply price.
 */
public class ConnectForbidRequest extends BaseHttpRequest {
    /**
     * This key resolves the request URL; no fixed URL is set on this request.
     */
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.connectmic.set_forbid");

    public ConnectForbidRequest(Context context) {
        super(context);
        // The resolved URL is used as given, without a base URL prefix.
        setNeedBaseUrl(false);
    }

    public void send(int roomId, long starKugouId, boolean forbid, int applyPrice, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
            // The flag is inverted on the wire: forbid true sends status 0, and false sends 1.
            params.put("status", forbid ? 0 : 1);
            params.put("price", applyPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback receives the raw reply string.
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
