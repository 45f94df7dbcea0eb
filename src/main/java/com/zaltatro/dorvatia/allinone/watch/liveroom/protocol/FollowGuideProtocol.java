/*
 * Asks for the exit follow guide text with a GET that carries the app id, the viewer's kugouId and
 * the star's kugouId, plus an optional timeout. The client parses the answer into a
 * FollowGuideEntity. The inner callback then relays it to the caller's callback, which may be
 * null. A null entity is turned into a failure, so the caller's onSuccess never gets null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.FollowGuideEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The text of the exit follow guide for a star (by the star's kugouId). The answer is parsed here
 * into a FollowGuideEntity and handed to the caller's callback.
 */
public class FollowGuideProtocol {

    private static final String URL = "https://api.example/mfx/follow/guide/exit_room_text";

    /**
     * Used only to tag the request: when it is an Activity, its class becomes the reference key.
     */
    private final Context context;

    /** 0: the client's default timeout. */
    private long timeoutMillis;

    public FollowGuideProtocol(Context context) {
        this.context = context;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @SuppressWarnings("unchecked")
    public void request(long starKugouId, final ResponseCallback callback) {
        com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder builder = HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(context instanceof Activity ? context.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("kugouId", GlobalUser.getKugouId())
                .param("starKugouId", starKugouId)
                .get();
        // Zero or negative keeps the client's default. Rounding up means a short timeout never
        // becomes 0 seconds: 1 ms gives 1 s and 1500 ms gives 2 s.
        if (timeoutMillis > 0) {
            // the client counts whole seconds: 2000 ms -> 2 s
            builder.setTimeout((timeoutMillis + 999) / 1000);
        }
        builder.execute(new ResponseCallback<FollowGuideEntity>() {
            @Override
            public void onSuccess(FollowGuideEntity entity) {
                // With no caller callback, the result is dropped.
                if (callback == null) {
                    return;
                }
                // A missing entity is reported through onFail with the fixed code 200001 and a
                // fixed message.
                if (entity == null) {
                    callback.onFail(200001, "数据异常");
                } else {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
