/*
 * Sends one GET request with the app id, kugouId and token, and maps the outcome onto a two-method
 * GameBubbleCallback. A parsed answer reaches onSuccess only when it holds a non-empty gameCode. A
 * null entity, a missing or empty code, a server failure and a network error all call onFail.
 */
package com.zaltatro.dorvatia.modul.mainframe.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.event.GameBubbleEntity;

/**
 * Asks for the game bubble shown over the game tab of the main page: its title, game code and logo.
 */
public class GameBubbleRequest {

    public interface GameBubbleCallback {
        void onSuccess(GameBubbleEntity entity);

        void onFail();
    }

    /**
     * An answer without a game code counts as a failure, since no bubble can be shown for it.
     */
    public void request(Context context, final GameBubbleCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://service.example/fxservice/game/bubble/getBubble")
                .addParam("appId", AppConstants.appId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("token", GlobalUser.getToken())
                .useGetMethod()
                .setConfigKey(new FxConfigKey("api.fx.game.bubble.get_bubble"))
                .requestEntity(new NetworkCallbacks.ObjectCallback<GameBubbleEntity>() {
                    @Override
                    public void onSuccess(GameBubbleEntity entity) {
                        // With no callback there is nowhere to report, so the answer is dropped
                        // before any check, even though the request was still sent.
                        if (callback == null) {
                            return;
                        }
                        // Order matters: entity is tested for null before its field is read. For
                        // example, gameCode "" and gameCode null both lead to onFail, while "x1"
                        // leads to onSuccess.
                        if (entity == null || entity.gameCode == null || entity.gameCode.isEmpty()) {
                            callback.onFail();
                        } else {
                            callback.onSuccess(entity);
                        }
                    }

                    // code and msg are not passed on, so the caller sees this the same way as a
                    // missing game code.
                    @Override
                    public void onFail(Integer code, String msg) {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                });
    }
}
