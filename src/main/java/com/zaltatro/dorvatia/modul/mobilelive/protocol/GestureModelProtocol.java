/*
 * Sends one GET for the gesture model's download info and hands the raw reply string to the
 * callback. The appId param is added before the caller's params are merged in, and the request
 * carries its own config key.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.Map;

/**
 * Asks for the download info of the hand gesture model named by the given params (e.g. fid).
 */
public class GestureModelProtocol {

    /**
     * Each call builds a fresh default client and keeps no state.
     */
    public void request(Map<String, ?> params, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/resource/gestureModel/get")
                .addParam("appId", AppConstants.appId)
                .params(params)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.resource.gesture_model"))
                .requestEntity(callback);
    }
}
