/*
 * Sends one POST that places a ku card order. It carries the same identity and room parameters as
 * the config request, plus starNickName, userNickName, message and cardType from the order. The
 * callback goes straight to execute, so its success, failure and network error all come from the
 * client.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.protocol;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserOrderBO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserOrderResult;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Orders a ku card for the room's star, with the viewer's message.
 */
public class KuCardOrderRequest {

    public void request(KuCardUserOrderBO bo, final ResultCallback<KuCardUserOrderResult> callback) {
        // Without an order nothing is sent and the callback is never called.
        if (bo == null) {
            return;
        }
        // followStar takes the 1 (follows) or 2 (does not follow) of KuCardUserBaseBO, as
        // KuCardUtil.getFollowStarFlag gives it.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://api.service.example/platform/kucard/userOrder")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .addParam("roomId", bo.roomId)
                .addParam("starKugouId", bo.starKugouId)
                .addParam("followStar", bo.followStar)
                .addParam("starNickName", bo.starNickName)
                .addParam("userNickName", bo.userNickName)
                .addParam("message", bo.message)
                .addParam("cardType", bo.cardType)
                .usePost()
                .setConfigKey(new FxConfigKey("api.fx.platform.kucard.user_order"))
                .execute(callback);
    }
}
