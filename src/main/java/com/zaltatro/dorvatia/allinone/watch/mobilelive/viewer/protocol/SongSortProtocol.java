package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Saves how the star's room song list is ordered (sortType), for the star and the room given; the
 * answer goes to the callback as it comes. The request is tagged with the asking Activity's class,
 * as the room's other requests are.
 */
public class SongSortProtocol {

    private final Context context;

    public SongSortProtocol(Context context) {
        this.context = context;
    }

    public void request(long starKugouId, int roomId, int sortType, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .url("https://api.service.example/mobilelive/song_list_sort")
                .post()
                .param("starKugouId", starKugouId)
                .param("roomId", roomId)
                .param("sortType", sortType)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .tag(context instanceof Activity ? ((Activity) context).getClass() : null)
                .execute(callback);
    }
}
