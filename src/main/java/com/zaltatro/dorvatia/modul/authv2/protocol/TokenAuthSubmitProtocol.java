/*
 * Sends the token-path verification form as a JSON body. submit builds the object from the
 * business token, the three form fields and the current user's id and token. It then registers
 * that object as the parameters of the submit URL and requests the same URL through the inherited
 * protocol.
 */
package com.zaltatro.dorvatia.modul.authv2.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits name, ID card number and verification code together with the business token the form
 * was opened with.
 */
public class TokenAuthSubmitProtocol extends CachedHttpProtocol {
    private static final String URL = "https://api.example/platform/certificationService/token/submitAuthInfo";

    public TokenAuthSubmitProtocol(Context context) {
        super(context);
    }

    public void submit(String businessToken, String name, String idCard, String vcode, JsonResponseHandler<String> handler) {
        JSONObject json = new JSONObject();
        try {
            json.put("businessToken", businessToken);
            json.put("name", name);
            json.put("idCard", idCard);
            json.put("vcode", vcode);
            json.put("kugouId", GlobalUser.getKugouId());
            json.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is registered under the same URL that the next line requests.
        setRequestParams(URL, json);
        super.request(false, URL, handler);
    }
}
