/*
 * Posts stop requests for the star's singing to a URL looked up from one of two config keys. Both
 * public calls start from baseParams, add the one id that names what to stop, and post the JSON;
 * the reply string goes to the callback untouched.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stops what the star sings: one ordered song, or the whole song list being sung.
 */
public class SongStopRequest extends BaseHttpRequest {
    /**
     * requestStop posts to the URL of the first key and request to the second; swapping them would
     * stop the wrong thing.
     */
    private static final FxConfigKey STOP_SONG = new FxConfigKey("api.fx.mobilelive.song.stop_order");
    private static final FxConfigKey STOP_SONG_LIST = new FxConfigKey("api.fx.mobilelive.song.stop_song_list");

    /**
     * Switched off once here, for every request this instance sends.
     */
    public SongStopRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /** Stops the ordered song orderId in the room. */
    public void requestStop(int roomId, String orderId, NetworkCallbacks.BaseStringCallback callback) {
        // If adding orderId throws, the stack trace is printed and the post still goes out without
        // it.
        JSONObject params = baseParams(roomId);
        try {
            params.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(STOP_SONG), params, callback);
    }

    /** Stops singing the song list songListId in the room. */
    public void request(int roomId, String songListId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = baseParams(roomId);
        try {
            params.put("songListId", songListId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(STOP_SONG_LIST), params, callback);
    }

    /**
     * Fields both stop calls share; a JSONException part-way leaves only the fields put so far,
     * and the object is still returned and posted.
     */
    private JSONObject baseParams(int roomId) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("version", getVersion());
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
