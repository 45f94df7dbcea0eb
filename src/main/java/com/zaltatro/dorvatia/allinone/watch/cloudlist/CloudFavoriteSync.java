/*
 * Keeps a local copy of the signed-in user's favourites list songs and uses it to answer whether a
 * song is in that list, to add a file to it and to remove a song from it. showSongSelector runs a
 * chain of callbacks: fetch the server versions, fetch the list metadata if needed, find the
 * favourites list id and version, load its songs, then finishSync. Every success and failure
 * branch in that chain ends in finishSync, which reports membership to the caller and clears the
 * syncing flag. importMusicList and addSong depend on favoriteListId, favoriteVersion and songs
 * set by an earlier sync, and report their outcome as a CloudMusicEvent on EventBus2.
 */
package com.zaltatro.dorvatia.allinone.watch.cloudlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.adapter.cloudmusic.CloudMusicAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudMusicLMList;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudMusicLMListData;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudMusicVersionData;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudQuerySongEntity;
import com.zaltatro.dorvatia.allinone.watch.cloudlist.entity.CloudSong;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.CloudMusicApi;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicEvent;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;

import java.util.ArrayList;
import java.util.List;

public class CloudFavoriteSync implements CloudMusicAdapter {
    /**
     * Latest version data from the server; needsUpdate compares it with the cached versions.
     */
    private CloudMusicVersionData versionData;
    private CloudMusicLMListData listData;
    public String statusText = null;
    public String statusTag = null;
    private List<CloudSong> songs;
    /**
     * Cached version per list id; ids missing from it are read as -1 in needsUpdate.
     */
    private SparseArray<Integer> listVersions;
    private int lmVersion = -1;
    /**
     * Stays -1 until findFavoriteVersion matches the favourites list; importMusicList refuses to
     * run while it is negative.
     */
    private int favoriteListId = -1;
    /**
     * Version of the favourites list that songs reflects, or -1 if unknown; sync, add and remove
     * results only move it forward.
     */
    private int favoriteVersion = -1;
    /**
     * True from the start of showSongSelector until finishSync; addSong stays silent on a missed
     * lookup while it is set.
     */
    private boolean syncing;

    @Override
    public void showSongSelector(final Context context, final CloudQuerySongEntity songEntity, final CloudMusicApi.SongSelectCallback callback) {
        syncing = true;
        new VersionFetcher().fetch(new VersionFetcher.VersionCallback() {
            @Override
            public void onSuccess(CloudMusicVersionData versionData) {
                if (versionData != null) {
                    CloudFavoriteSync.this.versionData = versionData;
                    // Song list metadata is fetched again when the versions look stale or no songs
                    // have ever been loaded.
                    if (CloudFavoriteSync.this.needsUpdate() || songs == null) {
                        new ListFetcher()
                                .fetch(new ListFetcher.ListFetchCallback() {
                                    @Override
                                    public void onSuccess(CloudMusicLMListData listData) {
                                        if (listData != null) {
                                            CloudFavoriteSync.this.listData = listData;
                                            int version = findFavoriteVersion();
                                            // Songs are reloaded only if the list was found and
                                            // its version is newer, unknown or uncached. For
                                            // example, a cached version of 5 and a server version
                                            // of 7 triggers a reload. Both at 5 with songs already
                                            // cached skips straight to finishSync, which uses the
                                            // cached songs.
                                            if (favoriteListId >= 0 && (version > favoriteVersion || favoriteVersion == -1 || songs == null)) {
                                                // The version is recorded before loading, so
                                                // loadSongs can tell if a newer version arrived
                                                // while the load was running.
                                                favoriteVersion = version;
                                                loadSongs(version, songEntity, callback);
                                                return;
                                            }
                                        }
                                        finishSync(songEntity, callback);
                                    }

                                    @Override
                                    public void onFailure() {
                                        finishSync(songEntity, callback);
                                    }
                                });
                    } else {
                        finishSync(songEntity, callback);
                    }
                } else {
                    finishSync(songEntity, callback);
                }
            }

            @Override
            public void onFailure() {
                finishSync(songEntity, callback);
            }
        });
    }

    private void loadSongs(final int version, final CloudQuerySongEntity songEntity, final CloudMusicApi.SongSelectCallback callback) {
        new SongLoader().load(favoriteListId, new SongLoader.SongLoadCallback() {
            @Override
            public void onSuccess(List<CloudSong> cloudSongList) {
                // Drops this result if favoriteVersion moved past it meanwhile. For example, an
                // import raising it to 8 while version 7 was loading keeps the existing songs.
                if (version >= favoriteVersion) {
                    songs = cloudSongList;
                }
                finishSync(songEntity, callback);
            }

            @Override
            public void onFailure() {
                finishSync(songEntity, callback);
            }
        });
    }

    private void finishSync(CloudQuerySongEntity songEntity, CloudMusicApi.SongSelectCallback callback) {
        // The callback runs while syncing is still true; the flag is cleared only afterwards.
        checkSongInList(songEntity, callback);
        syncing = false;
    }

    // Reports whether the song is in the cached favourites list, matching by mixsongid or else by hash.
    private void checkSongInList(CloudQuerySongEntity songEntity, CloudMusicApi.SongSelectCallback callback) {
        List<CloudSong> inList = songs;
        boolean isInList = false;
        if (inList != null && songEntity != null) {
            for (CloudSong cloudSong : inList) {
                // A positive mixsongid is the only key used; the hash, compared ignoring case,
                // counts only when mixsongid is zero or negative. A null cache or null entity
                // reports false.
                if (songEntity.getMixsongid() > 0) {
                    if (cloudSong.getMixsongid() == songEntity.getMixsongid()) {
                        isInList = true;
                        break;
                    }
                } else if (!TextUtils.isEmpty(songEntity.getSongHash()) && songEntity.getSongHash().equalsIgnoreCase(cloudSong.getHash())) {
                    isInList = true;
                    break;
                }
            }
        }
        if (callback != null) {
            callback.onQueryResult(songEntity, isInList);
        }
    }

    // True when the cached lists may be older than the versions reported by the server.
    boolean needsUpdate() {
        CloudMusicVersionData cloudMusicVersionData = versionData;
        // Any missing piece of version data, or a larger server LM version, counts as needing an
        // update.
        if (cloudMusicVersionData == null || cloudMusicVersionData.getListEntities() == null || listVersions == null || versionData.getLMVersion() > lmVersion) {
            return true;
        }
        for (CloudMusicVersionData.VersionEntry versionEntry : versionData.getListEntities()) {
            if (versionEntry != null) {
                int id = versionEntry.getListId();
                int version = versionEntry.getVersion();
                // An unknown list id defaults to -1, so any server version of 0 or more counts as
                // newer.
                if (listVersions.get(id, -1).intValue() < version) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void importMusicList(CloudMusicListFile cloudMusicListFile) {
        // With no favourites list id yet there is nothing to add to, so only a toast is shown and
        // no event is posted.
        if (favoriteListId < 0) {
            FxToast.show(DorvatiaRouter.getApplication(), "\u7F51\u7EDC\u7E41\u5FD9\uFF0C\u8BF7\u7A0D\u540E\u518D\u8BD5");
            return;
        }
        // favoriteVersion is sent as the base version for the add.
        new SongFetcher().add(favoriteListId, favoriteVersion, cloudMusicListFile, false, new SongFetcher.SongFetchCallback() {
            @Override
            public void onSuccess(CloudSong cloudSong, int version) {
                if (songs == null) {
                    songs = new ArrayList<>();
                }
                // The song is appended only when the returned version advances. For example, with
                // favoriteVersion at 4, a reply of 5 appends the song and sets 5, while a reply of
                // 4 leaves the cache unchanged. The success event is still posted in both cases.
                if (version > favoriteVersion) {
                    songs.add(cloudSong);
                    favoriteVersion = version;
                }
                long mixId = 0;
                String filehash = "";
                if (cloudMusicListFile != null) {
                    filehash = cloudMusicListFile.getmFileHash();
                    mixId = cloudMusicListFile.getMixId();
                }
                EventBus2.getDefault().post(new CloudMusicEvent(true, true, cloudSong.getHash(), filehash, mixId));
            }

            @Override
            public void onFailure() {
                long mixId = 0;
                String filehash = "";
                if (cloudMusicListFile != null) {
                    filehash = cloudMusicListFile.getmFileHash();
                    mixId = cloudMusicListFile.getMixId();
                }
                // The failure event fills both hash fields with the file hash, since no CloudSong
                // is available.
                EventBus2.getDefault().post(new CloudMusicEvent(true, false, filehash, filehash, mixId));
            }
        });
    }

    /**
     * Removes the queried song from the favourites list: it finds the file id of a cached entry
     * that matches by mixsongid or hash, then asks SongRemover to delete it.
     */
    @Override
    public void addSong(final CloudQuerySongEntity songEntity) {
        List<CloudSong> inList = songs;
        if (inList != null && songEntity != null) {
            long fileId = 0;
            // The loop does not break, so the last matching entry's file id wins; a file id of 0
            // means no match.
            for (CloudSong song : inList) {
                if (song != null && songEntity.getMixsongid() > 0 && songEntity.getMixsongid() == song.getMixsongid()) {
                    fileId = song.getFileid();
                } else if (song != null && !TextUtils.isEmpty(songEntity.getSongHash()) && songEntity.getSongHash().equalsIgnoreCase(song.getHash())) {
                    fileId = song.getFileid();
                }
            }
            if (fileId > 0) {
                new SongRemover().remove(favoriteListId, favoriteVersion, fileId, songEntity, false, new SongFetcher.SongFetchCallback() {
                    @Override
                    public void onSuccess(CloudSong cloudSong, int version) {
                        // The cache is updated only for a reply that is not older; contains and
                        // remove match through CloudSong's equals.
                        if (songs != null && version >= favoriteVersion && songs.contains(cloudSong)) {
                            songs.remove(cloudSong);
                        }
                        // Math.max keeps the recorded version from moving backwards when a stale
                        // reply arrives.
                        favoriteVersion = Math.max(version, favoriteVersion);
                        if (songEntity != null) {
                            EventBus2.getDefault().post(new CloudMusicEvent(false, true, cloudSong.getHash(), songEntity.getSongHash(), songEntity.getMixsongid()));
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (songEntity != null) {
                            EventBus2.getDefault().post(new CloudMusicEvent(false, false, songEntity.getSongHash(), songEntity.getSongHash(), songEntity.getMixsongid()));
                        }
                    }
                });
            } else if (!syncing && songEntity != null) {
                EventBus2.getDefault().post(new CloudMusicEvent(false, false, songEntity.getSongHash(), songEntity.getSongHash(), songEntity.getMixsongid()));
            }
        }
    }

    // Finds the current user's default favourites list, stores its id and returns its version.
    private int findFavoriteVersion() {
        CloudMusicLMListData cloudMusicLMListData = listData;
        if (cloudMusicLMListData != null) {
            ArrayList<CloudMusicLMList> list = cloudMusicLMListData.getmLMLists();
            if (list != null) {
                for (CloudMusicLMList cloudMusicLMList : list) {
                    // The first list matches if listData belongs to the current user, has the
                    // fixed name and has type 0.
                    if (cloudMusicLMList != null && GlobalUser.getUserId() == listData.getUserId() && cloudMusicLMList.getmListName().equals("\u6211\u559C\u6B22") && cloudMusicLMList.getListType() == 0) {
                        favoriteListId = cloudMusicLMList.getmListID();
                        return cloudMusicLMList.getmListFMVersion();
                    }
                }
            }
        }
        // Returns -1 when nothing matches, leaving favoriteListId as it was.
        return -1;
    }
}
