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
 * Whether the current user may score the song songId: the answer's "have" is 1 when a score is
 * asked for.
 */
public class SongScoreCheckProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey SONG_SCORE_CHECK = new FxConfigKey("SONG_SCORE_CHECK");

    public SongScoreCheckProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SONG_SCORE_CHECK;
    }

    public void checkScore(String songId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("songId", songId);
            params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            params.put("kugouId", GlobalUser.getKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
