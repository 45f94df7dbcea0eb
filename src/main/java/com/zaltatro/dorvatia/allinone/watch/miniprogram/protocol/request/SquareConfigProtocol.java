package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.request;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareConfigEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The config of the mini-program square ({@link MPSquareConfigEntity}): whether the entrance is
 * hidden, the host app's tab config, the side bar, the labels and the match settings.
 */
public class SquareConfigProtocol {

    private static final String CONFIG_URL = "https://api.service.example/appservice/miniprogram/square/config";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("MP_SQUARE_CONFIG");

    public void request(NetworkCallbacks.ObjectCallback<MPSquareConfigEntity> callback) {
        HttpClientFactory.createRequest()
                .setUrl(CONFIG_URL)
                .setConfigKey(CONFIG_KEY)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("platform", AppFacade.getPlatform())
                .addParam("version", AppFacade.getVersionCode())
                .get()
                .execute(callback);
    }
}
