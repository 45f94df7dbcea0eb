/*
 * Posts the viewer, the connection and the room to the cancel address configured under CONFIG_KEY,
 * and passes the caller's callback straight to requestPost with no wrapper, so the caller gets the
 * raw string reply.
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
 * The viewer withdraws a connect request still waiting in the queue.
 */
public class CancelConnectRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa.uservoice_link_cancel");

    public CancelConnectRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * connectId names the waiting request to withdraw; kugouId comes from the caller rather than
     * from GlobalUser, while the token beside it is always the signed-in user's.
     */
    public void send(long kugouId, String connectId, int roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", kugouId);
            params.put("connectId", connectId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
