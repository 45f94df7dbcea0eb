/*
 * Updates a bound payment account by posting account, method and type to the updatePayWay path
 * through BaseConfigProtocol.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePayWayProtocol extends BaseConfigProtocol {

    public UpdatePayWayProtocol(Context context) {
        super(context);
    }

    /**
     * payway goes out as paymentMethod. A JSONException is only logged, and the request is sent
     * anyway.
     */
    public void updatePayWay(String account, String truename, int payway, int type, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("account", account);
            // The truename argument is sent under the key password.
            params.put("password", truename);
            params.put("paymentMethod", payway);
            params.put("type", type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        request("/mps/finance/updatePayWay", params, (ResponseCallback) stringCallback);
    }

}
