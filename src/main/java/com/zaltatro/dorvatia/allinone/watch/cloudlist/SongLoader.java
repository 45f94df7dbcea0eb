/*
 * Posts the user's id, token and a list id to the cloud list service, and a ListCallback parses
 * the answer into CloudSong items. The request is queued with enqueue, so songs arrive later
 * through the SongLoadCallback rather than from load. A null callback still sends the request, but
 * the answer is dropped.
 */
package com.zaltatro.dorvatia.allinone.watch.cloudlist;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudSong;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * Loads the songs of one of the user's cloud play lists.
 */
public class SongLoader {

    public interface SongLoadCallback {
        void onSuccess(List<CloudSong> cloudSongList);

        void onFailure();
    }

    /**
     * listId is sent as "listid" unchanged, and nothing checks it on this side.
     */
    public void load(int listId, final SongLoadCallback callback) {
        HttpClientFactory.newRequest()
                .param("userid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("listid", listId)
                .url("https://cloudlist.service.example/v1/get_list_songs")
                .configKey(new FxConfigKey("api.cloudlist.get_list_songs", ""))
                .post()
                .enqueue(new NetworkCallbacks.ListCallback<CloudSong>() {
                    @Override
                    public void onDataParsed(List<CloudSong> songs) {
                        // Passes the parsed list straight on, without copying or filtering it.
                        if (callback != null) {
                            callback.onSuccess(songs);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors reuse onFail with code -1, so callers get the same
                        // onFailure as for a service error.
                        onFail(-1, null);
                    }
                });
    }
}
