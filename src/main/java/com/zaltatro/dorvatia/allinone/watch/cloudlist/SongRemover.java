package com.zaltatro.dorvatia.allinone.watch.cloudlist;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Removes a song (named by its file id in the list) from one of the user's cloud play lists. The
 * answer is the removed song and the list's new version.
 */
public class SongRemover {

    /**
     * Removes the entry fileId of the list listId, whose cached version is version; song names the
     * song for the service's records. With all every entry of that song is removed.
     */
    public void remove(int listId, int version, long fileId, CloudQuerySongEntity song, boolean all, SongFetcher.SongFetchCallback callback) {
        HttpClientFactory.newRequest()
                .param("userid", GlobalUser.getUserId())
                .param("token", GlobalUser.getToken())
                .param("listid", listId)
                .param("list_ver", version)
                .param("fileid", fileId)
                .param("hash", song != null ? song.getSongHash() : "")
                .param("mixsongid", song != null ? song.getMixsongid() : 0L)
                .param("remove_all", all ? 1 : 0)
                .url("https://cloudlist.service.example/v1/remove_song")
                .configKey(new FxConfigKey("api.cloudlist.remove_song", ""))
                .post()
                .enqueue(new SongFetcher.ChangeCallback(callback));
    }
}
