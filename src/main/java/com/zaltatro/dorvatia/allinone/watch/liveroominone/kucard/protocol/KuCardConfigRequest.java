/*
 * Sends one GET for the ku card offer of a room. The user's appId, kugouId and token come from the
 * global state, and roomId, starKugouId and followStar come from the given room part. The caller's
 * callback is handed straight to execute, so the parsed KuCardUserConfigResult or the failure
 * reaches it as the client reports it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserBaseBO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserConfigResult;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads the ku cards a viewer can buy in a room, with the texts of the order panel.
 */
public class KuCardConfigRequest {

    public void request(KuCardUserBaseBO bo, final ResultCallback<KuCardUserConfigResult> callback) {
        // A null room part sends nothing and never calls the callback, so a caller must not wait
        // on an answer in that case.
        if (bo == null) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/kucard/userConfig")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", bo.roomId)
                .addParam("starKugouId", bo.starKugouId)
                .addParam("followStar", bo.followStar)
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.user_config"))
                .execute(callback);
    }
}
