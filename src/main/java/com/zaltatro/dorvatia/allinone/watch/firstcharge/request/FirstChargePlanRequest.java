package com.zaltatro.dorvatia.allinone.watch.firstcharge.request;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.entity.FirstChargePlanEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

public class FirstChargePlanRequest {

    public void request(int type, ResponseCallback<FirstChargePlanEntity> callback) {
        if (callback == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("pid", String.valueOf(GlobalUser.getUserId()));
            params.put("appid", AppFacade.getAppId());
            String token = GlobalUser.getToken();
            params.put("token", TextUtils.isEmpty(token) ? "" : token);
            String oaid = AppFacade.getOaidFromCacheAndEncrypt();
            params.put("oaid", TextUtils.isEmpty(oaid) ? "" : oaid);
            params.put("platform", AppFacade.getPlatform());
            params.put("version", AppFacade.getVersion());
            params.put("channel", AppFacade.getChannel());
            params.put("type",type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClientFactory.newRequest().url("https://service.example/flow/fx_flow_activity/first_recharge/recharge")
                .requestType(HttpRequestType.FIRST_CHARGE_PLAN).asJson().params(params)
                .execute(callback);
    }
}
