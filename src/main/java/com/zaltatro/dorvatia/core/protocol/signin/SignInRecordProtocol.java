package com.zaltatro.dorvatia.core.protocol.signin;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;
import com.zaltatro.dorvatia.modul.signin.entity.SignInRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the signed-in user's sign-in record of today; the answer's data is a SignInRecord
 * (currDaySignin 1 once the user has signed in today).
 */
public class SignInRecordProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/signin/getSignInRecord";

    public SignInRecordProtocol(Context context) {
        super(context);
    }

    public void request(NetworkCallbacks.ObjectCallback<SignInRecord> callback) {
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
