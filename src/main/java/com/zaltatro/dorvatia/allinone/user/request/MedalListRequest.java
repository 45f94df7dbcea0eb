/*
 * Fetches a user's medal list with a GET whose single parameter is userId, and hands a
 * MedalContainerEntity to the callback. The request goes to a fixed address, while getConfigKey
 * reports MEDAL_LIST to the base class.
 */
package com.zaltatro.dorvatia.allinone.user.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalListRequest extends BaseHttpRequest{
    public MedalListRequest(Context ctx) {
        super(ctx);
    }

    public void getMedalList(long userId, ResponseCallback<MedalContainerEntity> callback) {
        String host = "https://api.service.example/biz/MedalVServices/Medal.MedalService.getMedalListForH5/";
        JSONObject obj = new JSONObject();
        try {
            // A JSONException from put is only logged, and the request still goes out.
            obj.put("userId", userId);
        } catch (JSONException e) {
            AppLog.warn("", "request : ", e);
        }
        requestGet(host, obj, callback);

    }

    /**
     * Gives BaseHttpRequest the MEDAL_LIST key. Unlike the other two requests, this class leaves
     * the base URL setting untouched.
     */
    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.MEDAL_LIST;
    }
}
