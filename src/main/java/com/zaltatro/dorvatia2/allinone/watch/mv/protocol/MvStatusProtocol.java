/*
 * Posts an MV id to get the status of that MV. The URL is read from the config manager under the
 * MV-status type, and the base URL is turned off.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvStatusProtocol extends BaseHttpRequest {

    public MvStatusProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestMvStatus(String vd, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject requestData = new JSONObject();
        try {
            // The id is taken as a String, so it goes into the JSON as a string, while the other
            // protocols send mvId as a number.
            requestData.put("mvId", vd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback gets the raw string result.
        super.requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_STATUS), requestData, helper);
    }
}
