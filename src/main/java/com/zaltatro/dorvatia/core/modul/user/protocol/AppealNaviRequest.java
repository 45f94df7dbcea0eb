/*
 * Requests appeal navigation data for the signed-in user. requestAppealNavi fills a JSON body from
 * global user state and app constants, takes the endpoint from ConfigManager or a hard-coded
 * fallback, and posts the body as JSON through the inherited JsonHttpRequest, which passes the
 * result to the callback.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.JsonHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealNaviRequest extends JsonHttpRequest {

    public AppealNaviRequest(Context context) {
        super(context);
    }

    public void requestAppealNavi(HttpCallback callback) {
        JSONObject entity = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a missing token or user id gives a
            // body without that field rather than a JSON null.
            entity.putOpt("appId", AppConstants.APP_ID);
            entity.putOpt("token", GlobalUser.getToken());
            entity.putOpt("kugouId", GlobalUser.getKugouId());
            entity.put("time", System.currentTimeMillis());
            entity.put("version", ApplicationController.getScreenType());
            entity.put("platform", AppConstants.PLATFORM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String baseUrl = ConfigManager.getInstance().getValue(ApiUrls.APPEAL_NAVI);
        // An empty or null config value falls back to the built-in endpoint.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://service.example/platform/user/appealNavi";
        }
        super.postJson(baseUrl, entity, callback);
    }
}
