package com.zaltatro.dorvatia.allinone.watch.cloudmusic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;

/**
 * Entry to the cloud music list of the user: asks whether a song is in the favourites through
 * the factory's cloud music adapter.
 */
public class CloudMusicApi {

    private static volatile CloudMusicApi instance;

    public static CloudMusicApi getInstance() {
        if (instance == null) {
            synchronized (CloudMusicApi.class) {
                if (instance == null) {
                    instance = new CloudMusicApi();
                }
            }
        }
        return instance;
    }

    private CloudMusicApi() {
    }

    /**
     * Looks the song up in the favourites; the answer comes back through callback. Without an
     * adapter nothing is asked and the callback is not called.
     */
    public void querySongCollect(Context context, CloudQuerySongEntity song, SongSelectCallback callback) {
        CloudMusicAdapter adapter = FactoryProvider.getInstance() != null ? FactoryProvider.getInstance().getAudioAgent() : null;
        if (adapter != null) {
            adapter.showSongSelector(context, song, callback);
        }
    }

    public interface SongSelectCallback {
        void onQueryResult(CloudQuerySongEntity entity, boolean collected);
    }
}
