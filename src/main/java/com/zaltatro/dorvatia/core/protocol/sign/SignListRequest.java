package com.zaltatro.dorvatia.core.protocol.sign;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.modul.signin.entity.NewSignEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the signed-in user's sign-in entries (rewards to claim); the answer's data is a list of
 * NewSignEntity.
 */
public class SignListRequest extends BaseConfigProtocol {

    private static final String PATH = "/mps/signin/getSignList";

    public SignListRequest(Context context) {
        super(context);
    }

    public void load(ListCallback<NewSignEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getKugouId());
            params.put("token", SessionState.getToken());
        } catch (JSONException e) {
            // plain values only
        }
        request(PATH, params, callback);
    }
}
