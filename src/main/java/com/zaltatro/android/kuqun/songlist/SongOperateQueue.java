/*
 * Keeps two independent collections: integer song ids, each change to which notifies an
 * OperateListener, and up to 500 PlayerProfile entries that can be serialized to a JSON operation
 * list. onChanged fires after each id mutation, and onLimitReached fires when addSong is refused
 * at the cap. The profile methods never call onChanged.
 */
package com.zaltatro.android.kuqun.songlist;

import com.zaltatro.android.kuqun.player.bean.PlayerProfile;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongOperateQueue {
    private ArrayList<PlayerProfile> songs = new ArrayList<>();
    /**
     * Duplicates are allowed; removeSongId drops only the first match.
     */
    private ArrayList<Integer> songIds = new ArrayList<>();

    public interface OperateListener {
        void onChanged();
        void onLimitReached();
    }

    /**
     * May be null; every notification checks for it first.
     */
    private OperateListener listener;
    public SongOperateQueue(OperateListener listener) {
        this.listener = listener;
    }

    public void addSongIds(ArrayList<Integer> ids) {
        songIds.addAll(ids);
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void addSongId(int id) {
        songIds.add(id);
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void removeSongId(int id) {
        // Integer.valueOf selects remove(Object), so removeSongId(3) removes the value 3, not the
        // element at index 3; onChanged fires even when nothing was removed.
        songIds.remove(Integer.valueOf(id));
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void clearSongIds() {
        songIds.clear();
        if (listener != null) {
            listener.onChanged();
        }
    }

    public int getSongIdCount() {
        return songIds.size();
    }

    public boolean containsSongId(int id){
        return songIds.contains(Integer.valueOf(id));
    }

    /**
     * Returns the live list rather than a copy; changes made through it do not notify the
     * listener.
     */
    public ArrayList getSongIds() {
        return songIds;
    }

    public boolean addSong(PlayerProfile profile) {
        // Example: with 500 profiles held, a 501st is refused, the listener gets onLimitReached
        // and false is returned.
        if (songs.size() >= 500) {
            if (listener != null) {
                listener.onLimitReached();
            }
            return false;
        }
        songs.add(profile);
        return true;
    }

    /**
     * Builds an object with operate_list and count from the held profiles, skipping null entries,
     * so count equals the number written. Example: three profiles with one null give count 2.
     * Returns null when there are no profiles, when every profile is null, or when building the
     * JSON throws.
     */
    public String toJson() {
        if (!ListUtils.isNotEmpty(songs)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            JSONArray songArray = new JSONArray();
            for (int i = 0; i < songs.size(); i++) {
                JSONObject songObj = new JSONObject();
                PlayerProfile profile = songs.get(i);
                if (profile != null) {
                    songObj.put("type", profile.userId);
                    songObj.put("song_src", profile.nickname);
                    songObj.put("song_dst", profile.avatarUrl);
                    songArray.put(songObj);
                }
            }
            if (songArray.length() <= 0) {
                return null;
            }
            json.put("operate_list", songArray);
            json.put("count", songArray.length());
            return json.toString();
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }


    /**
     * Does not notify the listener, unlike clearSongIds.
     */
    public void clearSongs() {
        songs.clear();
    }

    public boolean hasSongs() {
        return ListUtils.isNotEmpty(songs);
    }

}
