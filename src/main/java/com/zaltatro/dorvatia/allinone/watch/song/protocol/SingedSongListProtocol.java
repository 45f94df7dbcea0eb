package com.zaltatro.dorvatia.allinone.watch.song.protocol;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongSignedListEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Loads one page of the songs the star of a room has sung, with the number of viewers the
 * singing drew into the room; the answer is parsed as {@link SongSignedListEntity}.
 */
public class SingedSongListProtocol {

    private static final String URL = "https://api.service.example/room/singedSongPageList";

    public interface Callback {
        void onSuccess(SongSignedListEntity entity);

        /** errorCode is the server's code (-1 for a network error), body its extra data. */
        void onFail(int errorCode, String errorMsg, String body);
    }

    public static void request(long roomId, int page, int pageSize, final Callback callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .param("appid", AppFacade.getAppId())
                .param("roomId", roomId)
                .param("page", page)
                .param("pageSize", pageSize)
                .get()
                .execute(new ObjectCallback<SongSignedListEntity>() {
                    @Override
                    public void onSuccess(SongSignedListEntity entity) {
                        if (callback == null) {
                            return;
                        }
                        if (entity == null) {
                            callback.onFail(200001, "数据异常", null);
                        } else {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode != null ? errorCode : -1, errorMessage, null);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onFail(-1, null, null);
                        }
                    }
                });
    }
}
