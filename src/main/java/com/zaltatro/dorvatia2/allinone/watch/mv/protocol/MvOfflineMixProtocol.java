/*
 * Fetches one page of the offline mix list of a star with a GET request. The request carries the
 * viewer's id, token and device id and a fixed source value. It uses the configured URL, or a
 * built-in one when the config has none.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class MvOfflineMixProtocol extends BaseHttpRequest {
    public MvOfflineMixProtocol(Context context) {
        // The base class gets the same two flags as the comment-page and MV-info requests.
        super(context, true, false);
    }

    public void getMixList(long starUserId, int page, int pageSize, NetworkCallbacks.BaseStringCallback helper) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("starKugouId", starUserId);
            jsonObject.put("page", page);
            jsonObject.put("pageSize", pageSize);
            // The viewer's id is sent twice, under kugouId and under pid.
            jsonObject.put("kugouId", GlobalUser.getKugouId());
            jsonObject.put("pid", GlobalUser.getKugouId());
            jsonObject.put("appid", AppFacade.getAppId());
            // The token is added whether or not the user is logged in, unlike the live requests,
            // which check the login first.
            jsonObject.put("token", GlobalUser.getToken());
            // The source is always 1.
            jsonObject.put("source", 1);
            jsonObject.put("deviceId", AppFacade.getFxDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base URL is turned off on every call, not in the constructor, so it holds before
        // each request is sent.
        setNeedBaseUrl(false);
        String mixListURL = FxConfigManager.getInstance().getValue(HttpRequestType.MV_OFFLINE_MIX_LIST);
        // TextUtils.isEmpty is true for both null and "", so a missing config value or an empty
        // one selects the built-in URL.
        if (TextUtils.isEmpty(mixListURL)) {
            mixListURL = "https://service.example/offline_content/offline/mixList";
        }
        // The first flag is always false here, while the paged requests derive it from isReset.
        requestGet(false, mixListURL, jsonObject, helper);
    }
}
