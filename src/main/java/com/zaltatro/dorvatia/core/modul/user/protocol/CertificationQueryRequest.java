/*
 * Queries the user's certification record. requestCertification builds a minimal JSON body with
 * only the app id and the global user's token and id, takes the endpoint from ConfigManager or a
 * hard-coded fallback, and posts the body as JSON through the inherited JsonHttpRequest.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.JsonHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationQueryRequest extends JsonHttpRequest {

    public CertificationQueryRequest(Context context) {
        super(context);
    }

    public void requestCertification(HttpCallback callback) {
        JSONObject entity = new JSONObject();
        try {
            // Unlike the appeal requests, no time, version or platform fields are sent, and putOpt
            // skips null values.
            entity.putOpt("appId", AppConstants.APP_ID);
            entity.putOpt("token", GlobalUser.getToken());
            entity.putOpt("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String baseUrl = ConfigManager.getInstance().getValue(ApiUrls.GET_CERTIFICATION);
        // An empty config value falls back to the fixed endpoint.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://service.example/platform/user/certification/getCertification";
        }
        super.postJson(baseUrl, entity, callback);
    }
}
