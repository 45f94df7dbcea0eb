/*
 * Requests a bean settlement, either by money amount or by bean count, sending the payment method
 * and password with it. settleByMoney takes its endpoint from FxConfigManager, with a built-in
 * full URL as fallback. The deprecated settleByBean posts to a fixed relative path instead.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawProtocol extends BaseConfigProtocol {
    public WithdrawProtocol(Context context) {
        super(context);
    }

    /**
     * rmb is sent as a string under money, so its text is passed through without parsing.
     */
    public void settleByMoney(String rmb, int payway, String password, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("money", rmb);
            params.put("paymentMethod", payway);
            params.put("password", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Result logging is turned off before this request, which carries the password;
        // settleByBean does not call this.
        setResultLogEnabled(false);

        // A null or empty config value falls back to the built-in URL below.
        String url = FxConfigManager.getInstance().getConfigValue(ApiUrls.BEAN_SETTLEMENT_WITH_MONEY);
        if (TextUtils.isEmpty(url)) {
            url = "https://mo.live.example/mfx/mps/finance/beanSettlementWithMoney";
        }
        request(url, params, (ResponseCallback) stringCallback);
    }

    /**
     * Sends beanNum as a long, with the same paymentMethod and password keys as settleByMoney, to
     * a relative path.
     */
    @Deprecated
    public void settleByBean(long bean, int payway, String password, BaseStringCallback stringCallback) {
        JSONObject params = new JSONObject();
        try {
            params.put("beanNum", bean);
            params.put("paymentMethod", payway);
            params.put("password", password);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        request("/mps/finance/beanSettlement", params, (ResponseCallback) stringCallback);
    }
}
