package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.parser.SongListParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a song search answer's data into its groups: the songs the anchor can sing, the preset
 * (recommended) songs, the fallback songs and the plain result page; and drops from one group the
 * songs another group already lists.
 */
public class SongPresetParser {

    private static final String KEY_ANCHOR_SONGS = "anchorSongList";
    private static final String KEY_PRESET_SONGS = "presetSongList";
    private static final String KEY_FALLBACK_SONGS = "fallbackSongList";

    private SongPresetParser() {
    }

    /** The songs the anchor can sing; empty when the answer has none. */
    public static ArrayList<MobileLiveSongEntity> parseAnchorSongs(String response) {
        return parseGroup(response, KEY_ANCHOR_SONGS);
    }

    /** The preset songs of the search; empty when the answer has none. */
    public static ArrayList<MobileLiveSongEntity> parsePresetSongs(String response) {
        return parseGroup(response, KEY_PRESET_SONGS);
    }

    /** The fallback songs offered with the search; empty when the answer has none. */
    public static ArrayList<MobileLiveSongEntity> parseFallbackSongs(String response) {
        return parseGroup(response, KEY_FALLBACK_SONGS);
    }

    /** The plain result page of the search. */
    public static ArrayList<MobileLiveSongEntity> parseSongs(String response) {
        return SongListParser.parseSongs(response);
    }

    /**
     * songs without those that exclude already lists. byName: the same song is the same name and
     * singer (the anchor's own songs); otherwise it is the same hash.
     */
    public static ArrayList<MobileLiveSongEntity> excludeSongs(boolean byName, List<MobileLiveSongEntity> songs,
                                                               List<MobileLiveSongEntity> exclude) {
        ArrayList<MobileLiveSongEntity> result = new ArrayList<>();
        if (songs == null) {
            return result;
        }
        for (MobileLiveSongEntity song : songs) {
            if (song != null && !contains(byName, exclude, song)) {
                result.add(song);
            }
        }
        return result;
    }

    private static boolean contains(boolean byName, List<MobileLiveSongEntity> list, MobileLiveSongEntity song) {
        if (list == null) {
            return false;
        }
        for (MobileLiveSongEntity other : list) {
            if (other == null) {
                continue;
            }
            if (byName) {
                if (TextUtils.equals(other.getSongName(), song.getSongName())
                        && TextUtils.equals(other.getSingerName(), song.getSingerName())) {
                    return true;
                }
            } else if (!TextUtils.isEmpty(song.getHashKey()) && song.getHashKey().equalsIgnoreCase(other.getHashKey())) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<MobileLiveSongEntity> parseGroup(String response, String key) {
        if (TextUtils.isEmpty(response)) {
            return new ArrayList<>();
        }
        try {
            String text = response.trim();
            if (!text.startsWith("{")) {
                return new ArrayList<>();
            }
            JSONArray array = new JSONObject(text).optJSONArray(key);
            return JsonUtils2.parseArray(array, MobileLiveSongEntity.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
