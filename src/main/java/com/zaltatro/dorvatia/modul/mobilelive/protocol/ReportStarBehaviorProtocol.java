/*
 * Posts one star-task behavior report, reading appId, kugouId and token at call time, and hands
 * the raw reply string to the callback; the class keeps no state.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Reports that the star did something a star task counts (behaviorType names what, e.g. 3 a song
 * sung, 14 a chat reply).
 */
public class ReportStarBehaviorProtocol {

    /**
     * behaviorType is sent as given with no range check, so any int reaches the server unchanged.
     */
    public void report(int behaviorType, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/startask/behavior/report")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("behaviorType", behaviorType)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.startask.behavior_report"))
                .requestEntity(callback);
    }
}
