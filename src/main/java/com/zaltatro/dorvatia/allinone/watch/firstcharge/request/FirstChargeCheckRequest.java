package com.zaltatro.dorvatia.allinone.watch.firstcharge.request;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.entity.FirstChargeCheckEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.json.JSONObject;

/**
 * 首充活动检查请求
 */
public class FirstChargeCheckRequest {

    public void request(ResponseCallback<FirstChargeCheckEntity> callback) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClientFactory.newRequest().url("https://service.example/flow/fx_flow_activity/first_recharge/check")
                .asJson().requestType(HttpRequestType.FIRST_CHARGE_CHECK).params(params)
                .execute(callback);
    }
}
