/*
 * Posts an account cancellation request whose JSON body carries the user id, token and app id to a
 * fixed endpoint, and reports through the given ObjectCallback.
 */
package com.zaltatro.dorvatia.modul.setting.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号协议类
 */
public class CancelAccountProtocol extends BaseHttpRequest {

    public CancelAccountProtocol(Context context) {
        super(context);
    }

    public void cancelUserInfo(long kugouId, String token, int appId, ObjectCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed; the request is still sent with whatever fields were
        // added before the failure.
        try {
            jsonObject.put("kugouId", kugouId);
            jsonObject.put("token", token);
            jsonObject.put("appid", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("https://mobile.service.example/user-center/user/cancel/userInfo", jsonObject, callback);
    }

    /**
     * Supplies the ApiUrls key that the base request class asks subclasses for.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.CANCEL_USER_INFO;
    }
}
