/*
 * Sends a signed request whose body holds only the star's userId; the answer reaches the caller's
 * PkBaseProtocol listener.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the star refuses PK invites.
 */
public class RefuseInviteStatusProtocol extends PkBaseProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.artpk.refuse_invite_status");

    public RefuseInviteStatusProtocol(Context context) {
        super(context);
    }

    /**
     * Hands PkBaseProtocol this request's config key; each PkBaseProtocol subclass here overrides
     * it with its own key.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(long userId, PkBaseProtocol.ProtocolListener listener) {
        JSONObject json = new JSONObject();
        try {
            // Only userId is put; unlike the BaseHttpRequest protocols beside it, no appid, token
            // or kugouId is added here.
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signed, so the login fields go with it.
        requestSigned("https://svc.live.example/soa/pkshow/invite/refuseStatus", json, listener);
    }
}
