/*
 * Keeps a per-user list of recently played songs as a JSON array string in preferences. addHistory
 * reads the stored array, puts the new song first, copies the older entries behind it, and writes
 * the result back. The read-modify-write runs under the singleton's lock, so adds made through it
 * are serialized.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.history;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The songs a star played lately, newest first (at most {@link #MAX_SIZE}, one entry per song
 * hash), kept per star in the preferences.
 */
public class SongHistoryManager {

    private static final int MAX_SIZE = 50;
    private static final String KEY_PREFIX = "star_song_history_";
    private static SongHistoryManager instance;

    public static synchronized SongHistoryManager getInstance() {
        if (instance == null) {
            instance = new SongHistoryManager();
        }
        return instance;
    }

    public synchronized void addHistory(Context context, long songId, String songName, String singerName, String hash) {
        if (context == null || hash == null) {
            return;
        }
        // Each user gets a separate key, so one user's history never overwrites another's.
        String key = KEY_PREFIX + GlobalUser.getKugouId();
        JSONArray old;
        try {
            old = new JSONArray(SpUtils.getString(context, key, "[]"));
        } catch (JSONException e) {
            old = new JSONArray();
        }
        JSONArray songs = new JSONArray();
        try {
            JSONObject song = new JSONObject();
            song.put("songId", songId);
            song.put("songName", songName);
            song.put("singerName", singerName);
            song.put("hash", hash);
            song.put("time", System.currentTimeMillis());
            songs.put(song);
            // With 50 stored songs and a new hash, the new entry plus the first 49 old ones are
            // kept, and the oldest one is dropped.
            for (int i = 0; i < old.length() && songs.length() < MAX_SIZE; i++) {
                JSONObject item = old.optJSONObject(i);
                // An older entry with the same hash is skipped, so replaying a song moves it to
                // the front instead of listing it twice; entries that are not objects are dropped.
                if (item != null && !hash.equals(item.optString("hash"))) {
                    songs.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here leaves the stored history unchanged.
            return;
        }
        SpUtils.putString(context, key, songs.toString());
    }
}
