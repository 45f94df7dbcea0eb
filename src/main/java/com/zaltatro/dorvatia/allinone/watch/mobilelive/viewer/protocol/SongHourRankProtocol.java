/*
 * Builds a GET request for the hour rank with the star's id, the type and the current user's
 * kugouId. An inner typed callback then relays each outcome (success, fail, network error) to the
 * caller's callback. Each requestRank call sends a new request, and an instance can be used again.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongHourRankEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks for the song-like rank of an hour (type 0 the current hour, 1 the hour before) around the
 * star's room; the parsed SongHourRankEntity goes to the callback. The request is tagged with the
 * asking Activity's class, as the room's other requests are.
 */
public class SongHourRankProtocol {

    /**
     * Used only for the request tag: a context that is no Activity gives a null tag.
     */
    private final Context context;

    public SongHourRankProtocol(Context context) {
        this.context = context;
    }

    /**
     * callback may be null, and then the result is dropped; being a raw ObjectCallback, it gets
     * the entity as a BaseEntity.
     */
    public void requestRank(long starKugouId, long type, final NetworkCallbacks.ObjectCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/mobilelive/song_hour_rank")
                .get()
                .param("starKugouId", starKugouId)
                .param("type", type)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .execute(new NetworkCallbacks.ObjectCallback<SongHourRankEntity>() {
                    @Override
                    public void onSuccess(SongHourRankEntity entity) {
                        if (callback != null) {
                            // The caller must cast the entity back to SongHourRankEntity to read
                            // the rank.
                            callback.onSuccess((BaseEntity) entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            // Code and message pass through as the server gave them.
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            // No detail comes with a network error, so none is passed on.
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
