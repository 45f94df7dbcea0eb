/*
 * Submits an appeal carrying the user's real name and ID card number. The constructor fixes a
 * form-urlencoded Content-Type header. submitAppeal then combines the identity fields with global
 * user and app data, resolves the endpoint from FxConfigManager with a hard-coded fallback, and
 * sends the body through the inherited postForm.
 */
package com.zaltatro.dorvatia.core.modul.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.JsonHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealSubmitRequest extends JsonHttpRequest {

    public AppealSubmitRequest(Context context) {
        super(context);
        // The single header is set in the constructor, before any submitAppeal call on this
        // instance.
        Header[] handers = new Header[1];
        handers[0] = new BasicHeader("Content-Type", "application/x-www-form-urlencoded");
        super.setHeaders(handers);
    }

    public void submitAppeal(String realName, String idCard, HttpCallback callback) {
        JSONObject entity = new JSONObject();
        try {
            entity.putOpt("appId", AppConstants.APP_ID);
            entity.putOpt("token", GlobalUser.getToken());
            entity.putOpt("kugouId", GlobalUser.getKugouId());
            // putOpt drops a null realName or idCard instead of sending it, so the server sees the
            // field as absent.
            entity.putOpt("cardNo", idCard);
            entity.putOpt("realName", realName);
            entity.put("time", System.currentTimeMillis());
            entity.put("version", ApplicationController.getScreenType());
            entity.put("platform", AppConstants.PLATFORM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other JSON requests here, the URL comes from FxConfigManager.getConfigValue
        // rather than ConfigManager.getValue.
        String baseUrl = FxConfigManager.getInstance().getConfigValue(ApiUrls.APPEAL);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://service.example/platform/user/appeal";
        }
        super.postForm(baseUrl, entity, callback);
    }
}
