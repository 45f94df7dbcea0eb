package com.zaltatro.dorvatia.allinone.watch.common.protocol.song;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ListCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page (10 rows) of the song list of a song detail page, for the song of this hash.
 */
public class SongListRequest extends BaseHttpRequest {

    private static final String URL = "https://api.example/song/detail/getSongList";
    public static final int PAGE_SIZE = 10;

    public SongListRequest(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /** page counts from 1. */
    public void request(int page, long userId, String hash, ListCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("pageSize", PAGE_SIZE);
            params.put("userId", userId);
            params.put("hash", hash == null ? "" : hash);
        } catch (JSONException e) {
            // plain values only
        }
        requestGet(URL, params, callback);
    }
}
