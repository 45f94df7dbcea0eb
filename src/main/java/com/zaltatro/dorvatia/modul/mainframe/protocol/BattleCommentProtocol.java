/*
 * Fetches the home battle card's comment data with a GET carrying the app id and the user's id,
 * and hands the parsed BattleCommentDataEntity to the caller's callback.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity;

/**
 * Loads the battle comment data of the home battle card; the parsed BattleCommentDataEntity goes to the callback.
 */
public class BattleCommentProtocol {

    public void request(Context context, NetworkCallbacks.ObjectCallback<BattleCommentDataEntity> callback) {
        // Unlike the anchor protocols, this sends no token and sets no reference key, and the
        // callback goes straight to execute.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/mainframe/battle/getCommentData")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.mainframe.battle.get_comment_data"))
                .execute(callback);
    }
}
