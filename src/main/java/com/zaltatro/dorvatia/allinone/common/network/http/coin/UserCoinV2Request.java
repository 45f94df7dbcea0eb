package com.zaltatro.dorvatia.allinone.common.network.http.coin;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCoinV2Request extends BaseHttpRequest {
    public UserCoinV2Request(Context context) {
        super(context);
    }

    /**
     * 请求用户余额数据
     */
    public void getUserCoin(long kgId, BaseStringCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kgid", kgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(buildUrl(), jsonObject, callback);
    }

    private String buildUrl() {
        return isV2Enabled() ?
                "https://fx1.service.zaltatro.com/recharge/api/v2/getUserCoin"
                :
                "https://fx1.service.zaltatro.com/recharge/api/v1/getUserCoinM";
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return isV2Enabled() ?
                new FxConfigKey("show.recharge.v2.getUserCoin") :
                HttpRequestType.USER_COIN_V1;
    }

    private boolean isV2Enabled() {
        return FAConstant.isSingCodeEnabled() && FAConstant.isSingCoinEnabled() && CoreProvider.isKugouApp();
    }
}
