/*
 * Posts the current user's identity to the showCertification endpoint. The JSON body holds the app
 * id plus the global user's token and id, and the URL is read from ConfigManager under
 * SHOW_CERTIFICATION, with a hard-coded URL used when that value is empty.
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

public class ShowCertificationRequest extends JsonHttpRequest {

    public ShowCertificationRequest(Context context) {
        super(context);
    }

    public void requestShowCertification(HttpCallback callback) {
        JSONObject entity = new JSONObject();
        try {
            // The body holds just these three keys. putOpt skips any that are null, and a JSON
            // error only prints a stack trace.
            entity.putOpt("appId", AppConstants.APP_ID);
            entity.putOpt("token", GlobalUser.getToken());
            entity.putOpt("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String baseUrl = ConfigManager.getInstance().getValue(ApiUrls.SHOW_CERTIFICATION);
        // The fallback keeps the request working when the config has no entry for
        // SHOW_CERTIFICATION.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://service.example/platform/user/certification/showCertification";
        }
        super.postJson(baseUrl, entity, callback);
    }
}
