/*
 * Sends traffic-token apply requests to a fixed service endpoint, using the config's applyToken
 * and businessId. The result reaches the given ResultCallback.
 */
package com.zaltatro.dorvatia.modul.absdressup.download;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.absdressup.entity.DressUpConfigEntity;

/**
 * 流量令牌申请
 */
public class TrafficTokenRequester {
    /**
     * Plain request. QpsLooper reads the result string as a boolean grant.
     */
    public static void requestTrafficToken(DressUpConfigEntity config, NetworkCallbacks.ResultCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://token.service.example/traffic/token/apply")
                .setRequestType(HttpRequestType.TRAFFIC_TOKEN_APPLY)
                .prepare()
                .addParam("applyToken", config.applyToken)
                .addParam("businessId", config.businessId)
                .execute(callback);
    }

    /**
     * Same request with an added "rate" parameter of "100". QpsLooper uses it when the plain
     * request is not granted.
     */
    public static void requestTrafficTokenWithRate(DressUpConfigEntity config, NetworkCallbacks.ResultCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://token.service.example/traffic/token/apply")
                .setRequestType(HttpRequestType.TRAFFIC_TOKEN_APPLY)
                .prepare()
                .addParam("applyToken", config.applyToken)
                .addParam("rate", "100")
                .addParam("businessId", config.businessId)
                .execute(callback);
    }
}
