package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks for a page of the songs recommended for ordering in the star's room (asked when the star
 * has no song works); the parsed SongWorkDataEntity carries them in dataList. The request is
 * tagged with the asking Activity's class, as the room's other requests are.
 */
public class SongListRequest {

    private final Context context;

    public SongListRequest(Context context) {
        this.context = context;
    }

    public void requestSongs(long roomId, long starKugouId, int page, int pageSize,
                             NetworkCallbacks.ObjectCallback<SongWorkDataEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/mobilelive/song_recommend_list")
                .get()
                .param("roomId", roomId)
                .param("starKugouId", starKugouId)
                .param("page", page)
                .param("pageSize", pageSize)
                .param("kugouId", GlobalUser.getKugouId())
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .execute(callback);
    }
}
