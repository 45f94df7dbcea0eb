/*
 * Posts the room and the connection to the kick address configured under CONFIG_KEY on behalf of
 * the signed-in user, and gives the raw string reply to the caller's callback.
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
 * Hangs up the connection connectId of the room: the user on the mic leaves it, or the star
 * drops the user from it.
 */
public class KickRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_kick");

    public KickRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * roomId comes before connectId here, the reverse of the connectId-then-roomId order in
     * CancelConnectRequest.
     */
    public void send(int roomId, String connectId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            // kugouId is read from GlobalUser rather than passed in, so the kick always names the
            // signed-in account beside its token, while DisconnectRequest takes kugouId from its
            // caller.
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("roomId", roomId);
            params.put("connectId", connectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
