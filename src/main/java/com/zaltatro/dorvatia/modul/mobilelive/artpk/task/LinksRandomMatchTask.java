package com.zaltatro.dorvatia.modul.mobilelive.artpk.task;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol.PkBaseProtocol;

import org.json.JSONObject;

/**
 * Starts a random PK match for a star who is linked (on mic) with others.
 */
public class LinksRandomMatchTask extends PkBaseProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa_pk_show.links_match_random");

    public LinksRandomMatchTask(Activity host) {
        super(host);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(PkBaseProtocol.ProtocolListener listener) {
        // Signed, so the login fields go with it.
        requestSigned("https://api.service.example/soa/pkshow/links/match/random", new JSONObject(), listener);
    }
}
