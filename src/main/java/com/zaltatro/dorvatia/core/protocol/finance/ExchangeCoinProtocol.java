/*
 * Sends bean exchange requests to two absolute HTTPS endpoints built with HttpClientFactory, one
 * for the plain flow and one for the sing flow. Both read appId from AppConfig.getPortNumber() and
 * the user id from GlobalUser at call time. Each marks the built request secure and executes it
 * with the caller's callback.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

public class ExchangeCoinProtocol extends BaseConfigProtocol {
    public ExchangeCoinProtocol(Context context) {
        super(context);
    }

    /**
     * The bean count goes out as beanNum and the password as password, tagged with
     * HttpRequestType.EXCHANGE_COIN.
     */
    public void exchangeCoin(int beanNum, int payway, String password, BaseStringCallback callback) {
        HttpClientFactory.create()
                .setUrl("https://service.live.example/platform_settle_api/star/finance/exchangeCoin")
                .setRequestType(HttpRequestType.EXCHANGE_COIN)
                .addParam("beanNum", beanNum)
                .addParam("paymentMethod", payway)
                .addParam("password", password)
                .addParam("appId", AppConfig.getPortNumber())
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .setSecure(true)
                .execute(callback);
    }

    /**
     * Differs from exchangeCoin in its key names (bean and pass), the fixed bizType 0 and the
     * SING_EXCHANGE_COIN request type. In both methods payway goes out as paymentMethod.
     */
    public void exchangeSingCoin(int bean, int payway, String password, BaseStringCallback callback) {
        HttpClientFactory.create()
                .setUrl("https://service.live.example/platform_settle_api/star/sing/exchange/exchangeCoin")
                .setRequestType(HttpRequestType.SING_EXCHANGE_COIN)
                .addParam("bean", bean)
                .addParam("paymentMethod", payway)
                .addParam("pass", password)
                .addParam("bizType", 0)
                .addParam("appId", AppConfig.getPortNumber())
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .setSecure(true)
                .execute(callback);
    }
}
