/*
 * Declares what a host supplies for cloud music: importing a whole CloudMusicListFile, adding one
 * CloudQuerySongEntity, and showing a song selector that reports the choice through
 * CloudMusicApi.SongSelectCallback.
 */
package com.zaltatro.dorvatia.allinone.adapter.cloudmusic;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.CloudMusicApi;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;

public interface CloudMusicAdapter {
    void importMusicList(CloudMusicListFile musicList);
    void showSongSelector(Context context, CloudQuerySongEntity song, CloudMusicApi.SongSelectCallback songSelectCallback);
    void addSong(CloudQuerySongEntity song);
}
