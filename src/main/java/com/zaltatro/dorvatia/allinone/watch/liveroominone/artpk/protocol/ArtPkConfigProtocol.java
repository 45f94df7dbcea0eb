package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config of a PK module (its stages, heartbeat rules, early end): asked by module, room and
 * star, handed to the listener as an {@link ArtPkConfig}.
 */
public class ArtPkConfigProtocol extends PkBaseProtocol {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.soa_pk_show.pk_module_config");

    public ArtPkConfigProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void request(int moduleId, int roomId, long starKugouId, PkBaseProtocol.EntityListener<ArtPkConfig> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("moduleId", moduleId);
            json.put("roomId", roomId);
            json.put("kugouId", starKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPublic("https://svc.live.example/soa/pkshow/pkmodule/config", json, listener);
    }
}
