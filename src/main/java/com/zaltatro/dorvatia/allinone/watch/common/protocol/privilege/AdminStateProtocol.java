package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the user targetKugouId is an admin of the room of the star starKugouId: the answer's
 * data is a bare integer, 1 for an admin.
 */
public class AdminStateProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the admin state. */
    public static final FxConfigKey ADMIN_STATE = new FxConfigKey("ADMIN_STATE");

    public AdminStateProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ADMIN_STATE;
    }

    public void request(long starKugouId, long targetKugouId, BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            params.put("kugouId", targetKugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
