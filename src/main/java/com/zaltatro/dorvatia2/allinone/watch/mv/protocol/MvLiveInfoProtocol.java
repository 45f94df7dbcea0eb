/*
 * Fetches live info for a target with a GET request. The target is given by a type and an id. The
 * request also carries the app id and, for a logged-in user, that user's pid and token. The URL
 * comes from the config manager under the live-info type.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvLiveInfoProtocol extends BaseHttpRequest {
    public MvLiveInfoProtocol(Context context) {
        super(context);
    }

    public void requestLiveInfo(int targetType, long targetId, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("targetType", targetType);
            jsonObject.put("targetId", targetId);
            // The app id is sent as a string, as in the live-comment page request.
            jsonObject.put("appid", String.valueOf(AppConstants.APP_ID));
            // When the user is logged out, pid and token are left out, so the request holds only
            // the target and the app id.
            if (GlobalUser.isLogin()) {
                jsonObject.put("pid", GlobalUser.getKugouId());
                jsonObject.put("token", GlobalUser.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base-URL setting stays at the base class default.
        requestGet(FxConfigManager.getInstance().getValue(HttpRequestType.MV_LIVE_INFO), jsonObject, helper);
    }
}
