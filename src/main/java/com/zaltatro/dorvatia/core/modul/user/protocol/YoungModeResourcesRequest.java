/*
 * Fetches resources for young mode. requestYoungModeResources builds a JSON body from app
 * constants, the global user's token and id, a timestamp, the screen type and the platform. It
 * then posts the body as JSON to a ConfigManager URL or a hard-coded fallback.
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

public class YoungModeResourcesRequest extends JsonHttpRequest {

    public YoungModeResourcesRequest(Context context) {
        super(context);
    }

    public void requestYoungModeResources(HttpCallback callback) {
        JSONObject entity = new JSONObject();
        try {
            entity.putOpt("appId", AppConstants.APP_ID);
            entity.putOpt("token", GlobalUser.getToken());
            entity.putOpt("kugouId", GlobalUser.getKugouId());
            // The timestamp key here is ctime rather than time as in the appeal requests; it holds
            // epoch milliseconds.
            entity.put("ctime", System.currentTimeMillis());
            entity.put("version", ApplicationController.getScreenType());
            entity.put("platform", AppConstants.PLATFORM);
        } catch (JSONException e) {
            // A JSON error is only logged, and the body is posted with whatever fields were added
            // before it.
            e.printStackTrace();
        }
        String baseUrl = ConfigManager.getInstance().getValue(ApiUrls.YOUNG_MODE_RESOURCES);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://service.example/platform/user/youngModeService/getResources";
        }
        super.postJson(baseUrl, entity, callback);
    }
}
