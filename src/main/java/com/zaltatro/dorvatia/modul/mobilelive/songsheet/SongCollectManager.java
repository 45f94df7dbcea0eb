package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.CloudMusicApi;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Collects the songs that dynamics show into the user's cloud favourites, and removes them again,
 * through the cloud music adapter that CloudMusicApi shares, once it has synced. The cloud answers
 * with a CloudMusicEvent; a successful answer is written into the song sheet, which
 * getCollectState reads by hash.
 */
public class SongCollectManager {

    private static volatile SongCollectManager instance;

    public static SongCollectManager getInstance() {
        if (instance == null) {
            synchronized (SongCollectManager.class) {
                if (instance == null) {
                    instance = new SongCollectManager();
                }
            }
        }
        return instance;
    }

    private SongCollectManager() {
        EventBus2.getDefault().register(this);
    }

    /** 1 when the song sheet holds the hash as loved, else 0. */
    public int getCollectState(String hash) {
        return SongSheetManager.getInstance().isLoved(hash) ? 1 : 0;
    }

    /** Asks the cloud to add the song to the favourites; without an adapter nothing is asked. */
    public void collect(DynamicsDetailEntity.DynamicsSong song) {
        if (song == null) {
            return;
        }
        importAfterSync(new CloudQuerySongEntity(song.hash, parseId(song.albumAudioId)), toListFile(song.hash, song));
    }

    /** Asks the cloud to remove the song from the favourites. */
    public void cancelCollect(DynamicsDetailEntity.DynamicsSong song) {
        if (song == null) {
            return;
        }
        CloudMusicApi.getInstance().cancelCollect(new CloudQuerySongEntity(song.hash, parseId(song.albumAudioId)));
    }

    /** Asks the cloud to add a song of a star's song list to the favourites. */
    public void collect(FxSong song) {
        if (song == null) {
            return;
        }
        String displayName = TextUtils.isEmpty(song.singerName) ? song.songName : song.singerName + " - " + song.songName;
        importAfterSync(new CloudQuerySongEntity(song.hashValue, song.mixSongId), new CloudMusicListFile(displayName,
                song.songName, song.singerName, song.hashValue, 0, 0, 0, (short) 0, song.albumId, song.mixSongId));
    }

    /** Asks the cloud to remove a song of a star's song list from the favourites. */
    public void cancelCollect(FxSong song) {
        if (song == null) {
            return;
        }
        CloudMusicApi.getInstance().cancelCollect(new CloudQuerySongEntity(song.hashValue, song.mixSongId));
    }

    public void onEventMainThread(CloudMusicEvent event) {
        if (event == null || !event.success || TextUtils.isEmpty(event.hash)) {
            return;
        }
        CloudMusicListFile file = toListFile(event.hash, null);
        if (event.collect) {
            SongSheetManager.getInstance().addFavorite(file);
        } else {
            SongSheetManager.getInstance().removeFavorite(file);
        }
    }

    /** Adds the file through the shared adapter, once it has synced the favourites. */
    private static void importAfterSync(CloudQuerySongEntity song, final CloudMusicListFile file) {
        final CloudMusicApi api = CloudMusicApi.getInstance();
        api.afterSync(song, new Runnable() {
            @Override
            public void run() {
                api.getAdapter().importMusicList(file);
            }
        });
    }

    private static CloudMusicListFile toListFile(String hash, DynamicsDetailEntity.DynamicsSong song) {
        String songName = song != null ? song.songName : "";
        String singerName = song != null ? song.singerName : "";
        String displayName = TextUtils.isEmpty(singerName) ? songName : singerName + " - " + songName;
        return new CloudMusicListFile(displayName, songName, singerName, hash, 0, 0, 0, (short) 0,
                song != null ? song.albumId : "", song != null ? parseId(song.albumAudioId) : 0);
    }

    private static long parseId(String id) {
        try {
            return TextUtils.isEmpty(id) ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
