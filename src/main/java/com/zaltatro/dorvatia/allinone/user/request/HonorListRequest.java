/*
 * Requests one user's honor list with a GET whose only parameter is kugouId. The address comes
 * from the HONOR_LIST config value, and the constructor calls setNeedBaseUrl(false) before any
 * request.
 */
package com.zaltatro.dorvatia.allinone.user.request;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勋章列表请求
 */
public class HonorListRequest extends BaseHttpRequest {

    public HonorListRequest(Context ctx) {
        super(ctx);
        setNeedBaseUrl(false);
    }

    //根据KugouId获取勋章列表（字符串、实体或对象回调均可）
    public void getHonorList(long kugouId, ResponseCallback callback){
        String host = FxConfigManager.getInstance().getConfigValue(HttpRequestType.HONOR_LIST);
        // A null or empty config value falls back to the fixed endpoint.
        if (TextUtils.isEmpty(host)){
            host = "https://api.service.example/revenue_new_trial/honor/list";
        }
        JSONObject params = new JSONObject();
        // A JSONException is only logged, and the request is sent either way.
        try {
            params.put("kugouId",kugouId);
        } catch (JSONException e) {
            AppLog.warn("", "request : ", e);
        }
        requestGet(host, params, callback);
    }
}
