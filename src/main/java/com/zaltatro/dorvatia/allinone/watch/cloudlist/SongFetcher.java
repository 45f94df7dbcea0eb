package com.zaltatro.dorvatia.allinone.watch.cloudlist;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudSong;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Adds a song to one of the user's cloud play lists. The answer is the song as the list now holds
 * it and the list's new version.
 */
public class SongFetcher {

    public interface SongFetchCallback {
        void onSuccess(CloudSong cloudSong, int version);

        void onFailure();
    }

    /** The answer of an add or remove: the song concerned and the version the list reached. */
    static class SongChangeResult implements BaseEntity {
        CloudSong song;
        int version;
    }

    /**
     * Adds file to the list listId, whose cached version is version. With allowRepeat a song
     * already in the list is added once more.
     */
    public void add(int listId, int version, CloudMusicListFile file, boolean allowRepeat, final SongFetchCallback callback) {
        HttpClientFactory.newRequest()
                .param("userid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("listid", listId)
                .param("list_ver", version)
                .param("hash", file != null ? file.getmFileHash() : "")
                .param("mixsongid", file != null ? file.getMixId() : 0L)
                .param("allow_repeat", allowRepeat ? 1 : 0)
                .url("https://cloudlist.service.example/v1/add_song")
                .configKey(new FxConfigKey("api.cloudlist.add_song", ""))
                .post()
                .enqueue(new ChangeCallback(callback));
    }

    /** Hands a song change answer to the callback; an answer without a song counts as failed. */
    static class ChangeCallback extends NetworkCallbacks.ObjectCallback<SongChangeResult> {
        private final SongFetchCallback callback;

        ChangeCallback(SongFetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(SongChangeResult result) {
            if (callback == null) {
                return;
            }
            if (result == null || result.song == null) {
                callback.onFailure();
                return;
            }
            callback.onSuccess(result.song, result.version);
        }

        @Override
        public void onFail(Integer code, String message) {
            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onNetworkError() {
            onFail(-1, null);
        }
    }
}
