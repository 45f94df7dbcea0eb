package com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;

import org.json.JSONObject;

/**
 * Turns on refusing all PK invites for the signed-in star.
 */
public class RefuseInviteProtocol extends PkBaseProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.artpk.refuse_invite");

    public RefuseInviteProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(PkBaseProtocol.ProtocolListener listener) {
        JSONObject json = new JSONObject();
        // Signed, so the login fields go with it.
        requestSigned("https://svc.live.example/soa/pkshow/invite/refuse", json, listener);
    }
}
