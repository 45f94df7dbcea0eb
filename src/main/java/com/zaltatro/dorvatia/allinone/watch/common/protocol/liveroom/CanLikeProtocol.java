package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.core.callback.ResultCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CanLikeClickEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the user may like (support) the song the star of the room is singing now; the
 * answer is parsed as {@link CanLikeClickEntity}.
 */
public class CanLikeProtocol {

    private static final String URL = "https://api.example/mfx/realsing/support/canLike";

    private final Context context;

    public CanLikeProtocol(Context context) {
        this.context = context;
    }

    public void request(long roomId, long kugouId, ResultCallback<CanLikeClickEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("appid", AppFacade.getAppId())
                .param("roomId", roomId)
                .param("kugouId", kugouId)
                .get()
                .execute(callback);
    }
}
