/*
 * Binds a payment account by sending the account string and a numeric type to the bundlingPayWay
 * path via BaseConfigProtocol.request.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPayWayProtocol extends BaseConfigProtocol {
    public BindPayWayProtocol(Context context) {
        super(context);
    }

    /**
     * A JSONException from put is only logged, so the request still goes out with whatever keys
     * were added. stringCallback must also be a ResponseCallback for the cast to succeed.
     */
    public void bindPayWay(String account, int type, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            params.put("type", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        request("/mps/finance/bundlingPayWay", params, (ResponseCallback) stringCallback);
    }
}
