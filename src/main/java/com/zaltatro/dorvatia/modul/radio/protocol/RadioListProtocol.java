/*
 * Sends one GET request per call and passes the parsed answer straight to the callback.
 */
package com.zaltatro.dorvatia.modul.radio.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioListEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads one page of the radios a user (kugouId) has made; the answer is parsed into a
 * RadioListEntity.
 */
public class RadioListProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.radio.get_radio_list");

    /**
     * The user comes from the kugouId argument, not the signed-in user, and page and pageSize are
     * sent unchecked. The request sets no tag, so its answer is not tied to any page.
     */
    public void request(long kugouId, int page, int pageSize, NetworkCallbacks.ResponseCallback<RadioListEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/radio/getRadioList")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", kugouId)
                .addParam("page", page)
                .addParam("pageSize", pageSize)
                .useGetMethod()
                .setConfigKey(CONFIG_KEY)
                .execute(callback);
    }
}
