package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.parser;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a page of songs from a song search answer's data: the song list itself, or an object
 * holding it under "list".
 */
public class SongListParser {

    private static final String KEY_LIST = "list";

    /**
     * The page's songs in answer order; an empty list for an empty or unreadable answer.
     */
    public static ArrayList<MobileLiveSongEntity> parseSongs(String response) {
        if (TextUtils.isEmpty(response)) {
            return new ArrayList<>();
        }
        try {
            String text = response.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray(KEY_LIST);
            return JsonUtils2.parseArray(array, MobileLiveSongEntity.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
