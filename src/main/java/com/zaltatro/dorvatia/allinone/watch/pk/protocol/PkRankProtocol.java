/*
 * Same rank endpoint as PkRankInfoProtocol, but the user is sent as kugouId. The answer goes to a
 * plain ObjectCallback as a PKRankInfoEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.pk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.PKRankInfoEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PK rank of the user with the given kugouId, for the user card.
 */
public class PkRankProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/soa/pkshow/rank/userRankInfo";

    public PkRankProtocol(Context context) {
        super(context);
        // Called in the constructor, before any request, because URL already holds a complete
        // address.
        setNeedBaseUrl(false);
    }

    public void request(long kugouId, ObjectCallback<PKRankInfoEntity> callback) {
        // kugouId is added to the standard parameters, not sent in their place.
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("kugouId", kugouId);
        } catch (JSONException e) {
            // A failed put is only printed, and the GET below is still sent without kugouId.
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
