package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TitleEnterMsgEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks for the enter message of the anchor's title (type and id); the parsed message goes to the
 * callback.
 */
public class TitleEnterProtocol {

    public void request(long starKugouId, int titleType, String titleId, ObjectCallback<TitleEnterMsgEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/flow/fx_flow_activity/title_enter")
                .get()
                .param("starKugouId", starKugouId)
                .param("titleType", titleType)
                .param("titleId", titleId)
                .param("kugouId", GlobalUser.getKugouId())
                .execute(callback);
    }
}
