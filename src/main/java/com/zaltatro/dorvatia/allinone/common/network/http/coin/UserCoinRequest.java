package com.zaltatro.dorvatia.allinone.common.network.http.coin;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;

public class UserCoinRequest extends BaseHttpRequest {
    public UserCoinRequest(Context context) {
        super(context);
    }

    /**
     * 请求用户余额数据
     */
    public void getUserCoin(BaseStringCallback callback) {
        requestPost(buildUrl(), null, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.USER_COIN;
    }

    private String buildUrl() {
        return "https://mo.dorvatia.zaltatro.com/mfx-gift/coin/getUserCoin";
    }
}
