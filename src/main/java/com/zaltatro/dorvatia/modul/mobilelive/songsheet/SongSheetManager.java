package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.cloudmusic.entity.CloudMusicListFile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The song sheet of the signed-in user: the songs marked as loved (favorites), kept by file
 * hash, so song lists can show whether a song is loved. It is emptied when another user signs in
 * or the user signs out.
 */
public class SongSheetManager {

    private static volatile SongSheetManager instance;

    private final Map<String, CloudMusicListFile> favorites = new LinkedHashMap<>();
    private long userId;

    public static SongSheetManager getInstance() {
        if (instance == null) {
            synchronized (SongSheetManager.class) {
                if (instance == null) {
                    instance = new SongSheetManager();
                }
            }
        }
        return instance;
    }

    private SongSheetManager() {
    }

    public synchronized boolean isLoved(String hash) {
        return !TextUtils.isEmpty(hash) && sheet().containsKey(hash);
    }

    public synchronized void addFavorite(CloudMusicListFile file) {
        if (file != null && !TextUtils.isEmpty(file.getmFileHash())) {
            sheet().put(file.getmFileHash(), file);
        }
    }

    public synchronized void removeFavorite(CloudMusicListFile file) {
        if (file != null && !TextUtils.isEmpty(file.getmFileHash())) {
            sheet().remove(file.getmFileHash());
        }
    }

    /** The favourites of the signed-in user: those of an earlier user are dropped first. */
    private Map<String, CloudMusicListFile> sheet() {
        if (userId != GlobalUser.getUserId()) {
            favorites.clear();
            userId = GlobalUser.getUserId();
        }
        return favorites;
    }
}
