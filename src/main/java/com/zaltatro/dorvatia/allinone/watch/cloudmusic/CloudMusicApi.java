package com.zaltatro.dorvatia.allinone.watch.cloudmusic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;

/**
 * Entry to the cloud music list of the user: asks whether a song is in the favourites, or takes
 * it out, through the factory's cloud music adapter. The adapter knows the favourites only after
 * its own sync, so one adapter is taken from the factory per signed-in user and shared by every
 * caller, and each change asked of it syncs first (the adapter fetches lists and songs only when
 * their versions rose), so a change after a failed sync syncs again.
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

    private CloudMusicAdapter adapter;
    private long adapterUserId;

    private CloudMusicApi() {
    }

    /** The shared adapter, taken from the factory once for the signed-in user; null without a factory. */
    public synchronized CloudMusicAdapter getAdapter() {
        if ((adapter == null || adapterUserId != GlobalUser.getUserId()) && FactoryProvider.getInstance() != null) {
            adapter = FactoryProvider.getInstance().getAudioAgent();
            adapterUserId = GlobalUser.getUserId();
        }
        return adapter;
    }

    /** Runs change (an add or a remove on the shared adapter) after a sync looking up song. */
    public void afterSync(CloudQuerySongEntity song, final Runnable change) {
        CloudMusicAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.showSongSelector(DorvatiaRouter.getAppContext(), song, new SongSelectCallback() {
            @Override
            public void onQueryResult(CloudQuerySongEntity entity, boolean collected) {
                change.run();
            }
        });
    }

    /**
     * Looks the song up in the favourites; the answer comes back through callback. Without an
     * adapter nothing is asked and the callback is not called.
     */
    public void querySongCollect(Context context, CloudQuerySongEntity song, SongSelectCallback callback) {
        CloudMusicAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.showSongSelector(context, song, callback);
        }
    }

    /**
     * Takes the song out of the favourites. The adapter's addSong removes a listed song and posts
     * the outcome as a CloudMusicEvent, after a sync; without an adapter nothing
     * is sent.
     */
    public void cancelCollect(final CloudQuerySongEntity song) {
        afterSync(song, new Runnable() {
            @Override
            public void run() {
                adapter.addSong(song);
            }
        });
    }

    public interface SongSelectCallback {
        void onQueryResult(CloudQuerySongEntity entity, boolean collected);
    }
}
