package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;
import com.zaltatro.dorvatia.modul.authv2.entity.AuthEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the real-name form info of the signed-in user; the handler gets the data as a JSONObject.
 */
public class AuthInfoJsonProtocol extends CachedHttpProtocol {
    private static final String URL = "https://api.example/platform/certificationService/getAuthInfo";

    public AuthInfoJsonProtocol(Context context) {
        super(context);
    }

    public void request(JsonResponseHandler<JSONObject> handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", GlobalUser.getKugouId());
            json.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(URL, json);
        super.request(true, URL, handler);
    }

    /**
     * The form info for the given auth type (the limit type of the live-limit check); the handler
     * gets the data parsed as an AuthEntity.
     */
    public void request(int type, JsonResponseHandler<AuthEntity> handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", GlobalUser.getKugouId());
            json.put("token", GlobalUser.getToken());
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRequestParams(URL, json);
        super.request(true, URL, handler);
    }
}
