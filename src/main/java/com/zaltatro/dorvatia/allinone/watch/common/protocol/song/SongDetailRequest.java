package com.zaltatro.dorvatia.allinone.watch.common.protocol.song;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail of a song (by its hash) as the user sees it: the callback gets a SongDetailEntity.
 */
public class SongDetailRequest extends BaseHttpRequest {

    private static final String URL = "https://api.example/song/detail/getSongDetail";

    public SongDetailRequest(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(long userId, String hash, ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("hash", hash == null ? "" : hash);
        } catch (JSONException e) {
            // plain values only
        }
        requestGet(URL, params, callback);
    }
}
