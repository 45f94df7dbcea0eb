/*
 * Fetches the account list by posting an empty parameter object to the getMyAccountList path
 * through BaseConfigProtocol.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONObject;

public class MyAccountListProtocol extends BaseConfigProtocol {

    public MyAccountListProtocol(Context context) {
        super(context);
    }

    public void requestAccountList(BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        // The reply reaches stringCallback, which must implement ResponseCallback or the cast
        // throws.
        request("/mps/finance/getMyAccountList", params, (ResponseCallback) stringCallback);
    }
}
