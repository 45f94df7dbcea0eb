package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits plateName as the guard plate (team name) of the signed-in star; the name is reviewed
 * before it shows.
 */
public class SetGuardPlateProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey SET_GUARD_PLATE = new FxConfigKey("SET_GUARD_PLATE");

    public SetGuardPlateProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SET_GUARD_PLATE;
    }

    public void request(String plateName, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("plateName", plateName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
