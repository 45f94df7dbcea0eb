package com.zaltatro.dorvatia.modul.radio.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the detail of one radio (its name, cover and audios in play order) for the viewing user,
 * whose audios not heard yet come marked new. The answer is parsed into a RadioDetailEntity.
 */
public class RadioDetailProtocol {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.radio.get_radio_detail");

    public void request(long radioId, Class<?> tag, ObjectCallback<RadioDetailEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/radio/getRadioDetail")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("radioId", radioId)
                .useGetMethod()
                .setConfigKey(CONFIG_KEY)
                .tag(tag)
                .execute(callback);
    }
}
