package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user likes a song of the room's song list (songId, in the room roomId); type tells
 * the kind of like (0 for the song list's own like button).
 */
public class SongLikeProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the song like. */
    public static final FxConfigKey SONG_LIKE = new FxConfigKey("SONG_LIKE");

    public SongLikeProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SONG_LIKE;
    }

    public void requestLike(long songId, long roomId, int type, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("songId", songId);
            params.put("roomId", roomId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
