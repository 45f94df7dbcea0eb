/*
 * Builds a single GET through a new default HTTP client and parses the reply into
 * EmotionShowStateEntity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.EmotionShowStateEntity;

/**
 * Asks whether the emotion show of the room is on.
 */
public class EmotionShowProtocol {

    /**
     * This is an instance method, so a caller needs a protocol object first. It sends appId,
     * kugouId and roomId, no token, and config key api.fx.emotion.show_state.
     */
    public void queryShowState(int roomId, NetworkCallbacks.ObjectCallback<EmotionShowStateEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/emotion/show/getState")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("roomId", roomId)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.emotion.show_state"))
                .requestEntity(callback);
    }
}
