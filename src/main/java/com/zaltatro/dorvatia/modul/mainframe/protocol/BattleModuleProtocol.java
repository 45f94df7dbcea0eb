/*
 * Sends one GET request built from the app id and the current GlobalUser kugouId, with a config
 * key naming the endpoint. The callback goes straight to execute, so parsing and delivering the
 * CrossbattleInfoEntity are left to the HTTP client.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity;

/**
 * Loads the battle module data (the cross-room battle state) of the home battle card; the parsed CrossbattleInfoEntity goes to the callback.
 */
public class BattleModuleProtocol {

    /**
     * Each call builds a new client, so calls share no state and nothing here stops two requests
     * from running at once.
     */
    public void request(Context context, NetworkCallbacks.ObjectCallback<CrossbattleInfoEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mainframe/battle/getModuleData")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.mainframe.battle.get_module_data"))
                .execute(callback);
    }
}
