/*
 * Posts the connection, the acting user, the room and the star to the disconnect address
 * configured under CONFIG_KEY, and gives the raw string reply to the caller's callback as it
 * comes.
 */
package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ends the connection connectId in the star's room: the star (or a room manager) removes a user
 * from the mic or the queue.
 */
public class DisconnectRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_disconnect");

    public DisconnectRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * connectId comes first here, before kugouId, roomId and starKugouId, unlike
     * CancelConnectRequest and KickRequest, so callers must keep this order; kugouId is the
     * caller's choice and is not read from GlobalUser.
     */
    public void send(String connectId, long kugouId, int roomId, long starKugouId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("connectId", connectId);
            params.put("kugouId", kugouId);
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
