package com.zaltatro.dorvatia.modul.mobilelive.artpk.task;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;

import org.json.JSONObject;

/**
 * Cancels the PK match (random or rank) of a star who is linked (on mic).
 */
public class LinksMatchTask extends PkBaseProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa_pk_show.links_match_cancel");

    public LinksMatchTask(Activity host) {
        super(host);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(PkBaseProtocol.ProtocolListener listener) {
        // Signed, so the login fields go with it.
        requestSigned("https://api.service.example/soa/pkshow/links/match/cancel", new JSONObject(), listener);
    }
}
