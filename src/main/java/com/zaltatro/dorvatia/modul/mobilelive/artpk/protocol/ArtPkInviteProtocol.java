/*
 * Posts one invite: the login fields name the inviting user, inviteeKugouId names the invited
 * star, and source passes through as given; the answer goes to the caller's string callback.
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
 * Invites another star to an art PK; source tells which page the invite came from.
 */
public class ArtPkInviteProtocol extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.artpk.invite");

    public ArtPkInviteProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestInvite(long anchorKugouId, int source, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            // Renamed on the wire: the method's anchorKugouId is sent as inviteeKugouId, while
            // kugouId stays the inviting user.
            params.put("inviteeKugouId", anchorKugouId);
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
