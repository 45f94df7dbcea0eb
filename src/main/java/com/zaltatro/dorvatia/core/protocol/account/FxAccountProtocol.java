package com.zaltatro.dorvatia.core.protocol.account;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the live-app profile (nickname, logo, rich and star level) of several accounts at
 * once; the answer's data is a list of FxMultiAccountEntity.
 */
public class FxAccountProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/fxAccountInfo";

    public FxAccountProtocol(Context context) {
        super(context);
    }

    /**
     * @param kugouIds the accounts' kugou ids, joined with ","
     */
    public void requestAccounts(String kugouIds, NetworkCallbacks.ListCallback<FxMultiAccountEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouIds", kugouIds);
        } catch (JSONException e) {
            // plain values only
        }
        request(PATH, params, callback);
    }
}
