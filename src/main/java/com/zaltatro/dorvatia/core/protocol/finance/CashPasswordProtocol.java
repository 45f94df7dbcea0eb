/*
 * Posts an empty JSON object to the whetherCashPassword path and hands the reply to the given
 * callback.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

public class CashPasswordProtocol extends BaseConfigProtocol {
    public CashPasswordProtocol(Context context) {
        super(context);
    }

    public void checkCashPassword(BaseStringCallback stringCallback) {
        // A fresh empty JSONObject is made on each call, and the callback must implement
        // ResponseCallback for the cast to succeed.
        request("/mps/finance/whetherCashPassword", new JSONObject(), (ResponseCallback) stringCallback);
    }
}
