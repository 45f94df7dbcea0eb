/*
 * Builds one JSON body from the song, the score, the room cached for the current room and the
 * logged-in user, then posts it; the answer goes straight to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the current user's score (1 to 5) of the song songId sung in the room.
 */
public class SongScoreProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey SONG_SCORE_SUBMIT = new FxConfigKey("SONG_SCORE_SUBMIT");

    public SongScoreProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SONG_SCORE_SUBMIT;
    }

    public void submitScore(String songId, int score, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("songId", songId);
            // The score is put as given, with no check against 1 to 5 here, so callers must keep
            // it in that range.
            params.put("score", score);
            // The room id is read when the call is made, so it names whichever room the static
            // cache holds at that moment.
            params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            // A failed put is only printed; the post below still goes out with the fields put
            // before it.
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
