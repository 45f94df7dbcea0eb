/*
 * Posts a like for one MV, identified by its id. The URL comes from the config manager under the
 * MV-support type, and the result string goes to the callback.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MV点赞
 */
public class MvSupportProtocol extends BaseHttpRequest {

    public MvSupportProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestMvSupport(long mvId, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The MV id is the only key, sent as a number.
            jsonObject.put("mvId", mvId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a POST, like the comment like request, but to the MV-support URL.
        super.requestPost(FxConfigManager.getInstance().getValue(HttpRequestType.MV_SUPPORT), jsonObject, helper);
    }
}
