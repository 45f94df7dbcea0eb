/*
 * Sends one phone number to the submit path as a JSON POST body under "mobile". The request goes
 * through the base class's requestPost, and the caller's callback gets the outcome as it comes.
 */
package com.zaltatro.dorvatia.core.protocol.phone;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the phone number the user entered as the account's contact number.
 */
public class PhoneSubmitProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/user/submitMobile";

    public PhoneSubmitProtocol(Context context) {
        super(context);
        // Switches off the base class's result logging from construction on.
        setResultLogEnabled(false);
    }

    public void submit(String phone, ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
        } catch (JSONException e) {
            // plain values only
        }
        requestPost(PATH, params, (ResponseCallback) callback);
    }
}
