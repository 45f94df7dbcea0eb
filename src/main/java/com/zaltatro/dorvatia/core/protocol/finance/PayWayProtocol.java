/*
 * Posts an empty JSON object to the whetherPayWay path and passes the reply to the callback.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

public class PayWayProtocol extends BaseConfigProtocol {

    public PayWayProtocol(Context context) {
        super(context);
    }

    public void checkPayWay(BaseStringCallback stringCallback) {
        // stringCallback must also be a ResponseCallback for the cast to succeed.
        request("/mps/finance/whetherPayWay", new JSONObject(), (ResponseCallback) stringCallback);
    }
}
