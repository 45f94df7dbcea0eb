package com.zaltatro.dorvatia.core.protocol.sign;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.modul.signin.entity.NewSignResultEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims the reward of the sign-in entry with the given id for the signed-in user; the answer's
 * data is a NewSignResultEntity.
 */
public class SignRequest extends BaseConfigProtocol {

    private static final String PATH = "/mps/signin/sign";

    public SignRequest(Context context) {
        super(context);
    }

    public void submit(String id, ObjectCallback<NewSignResultEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getKugouId());
            params.put("token", SessionState.getToken());
            params.put("id", id);
        } catch (JSONException e) {
            // plain values only
        }
        request(PATH, params, callback);
    }
}
