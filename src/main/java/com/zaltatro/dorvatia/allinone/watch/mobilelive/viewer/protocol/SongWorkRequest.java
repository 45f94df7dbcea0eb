package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks for a page of the star's song works (the songs viewers can order in the star's room), in
 * the given sort; the parsed SongWorkDataEntity (the page's songs, their total count, whether a
 * next page follows) goes to the callback. The request is tagged with the asking Activity's
 * class, as the room's other requests are.
 */
public class SongWorkRequest {

    private final Context context;

    public SongWorkRequest(Context context) {
        this.context = context;
    }

    public void request(int sortType, long roomId, long starKugouId, int page, int pageSize,
                        final NetworkCallbacks.ObjectCallback<SongWorkDataEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/mobilelive/song_work_list")
                .get()
                .param("sortType", sortType)
                .param("roomId", roomId)
                .param("starKugouId", starKugouId)
                .param("page", page)
                .param("pageSize", pageSize)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .execute(new NetworkCallbacks.ObjectCallback<SongWorkDataEntity>() {
                    @Override
                    public void onSuccess(SongWorkDataEntity entity) {
                        if (callback != null) {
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

    /** The same page request, as the joy menu's song group asks for it. */
    public void requestSongs(int sortType, long roomId, long starKugouId, int page, int pageSize,
                             NetworkCallbacks.ObjectCallback<SongWorkDataEntity> callback) {
        request(sortType, roomId, starKugouId, page, pageSize, callback);
    }
}
