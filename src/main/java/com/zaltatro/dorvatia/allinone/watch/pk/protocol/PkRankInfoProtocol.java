/*
 * Builds the standard parameters, adds userId to them and sends them as a GET to a fixed endpoint.
 * The answer goes to the callback as a PKRankInfoEntity. PkRankProtocol calls the same address but
 * sends kugouId instead.
 */
package com.zaltatro.dorvatia.allinone.watch.pk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.PKRankInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PK rank of the user with the given (fx) userId, for the room's user info card.
 */
public class PkRankInfoProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/soa/pkshow/rank/userRankInfo";

    public PkRankInfoProtocol(Context context) {
        super(context);
        // Set in the constructor, before any request, because URL is already a complete address.
        setNeedBaseUrl(false);
    }

    public void requestRankInfo(long userId, NetworkCallbacks.ObjectCallback<PKRankInfoEntity> callback) {
        // The standard parameters go in first, then userId is added to the same object.
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("userId", userId);
        } catch (JSONException e) {
            // If the put fails, only the stack trace is printed, and the request still goes out
            // with just the standard parameters.
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
