package com.zaltatro.dorvatia.allinone.watch.cloudmusic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;

/**
 * Entry to the cloud music list of the user: asks whether a song is in the favourites, or takes
 * it out, through the factory's cloud music adapter.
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

    /**
     * Takes the song out of the favourites. The adapter's addSong removes a listed song and posts
     * the outcome as a CloudMusicEvent; without an adapter nothing is sent.
     */
    public void cancelCollect(CloudQuerySongEntity song) {
        CloudMusicAdapter adapter = FactoryProvider.getInstance() != null ? FactoryProvider.getInstance().getAudioAgent() : null;
        if (adapter != null) {
            adapter.addSong(song);
        }
    }

    public interface SongSelectCallback {
        void onQueryResult(CloudQuerySongEntity entity, boolean collected);
    }
}
