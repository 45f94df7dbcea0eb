/*
 * Asks whether a song, given by name and singer, is preset in a star's song list for a room. The
 * four values are sent as a GET to a fixed URL, and the raw response goes to the caller's
 * callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetSongProtocol extends BaseHttpRequest {

    public PresetSongProtocol(Context context) {
        super(context);
        // The full address is given in checkPresetSong, so the base-URL option is off.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.IS_PRESET_SONG;
    }

    public void checkPresetSong(int roomId, long starKugouId, String songName, String singerName, NetworkCallbacks.BaseStringCallback callback) {
        final JSONObject params = new JSONObject();
        try {
            // No token or user id is added. Only the four arguments are sent.
            params.put("roomId", roomId);
            params.put("starKugouId", starKugouId);
            params.put("songName", songName);
            params.put("singerName", singerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "http://api.service.example/vodcenter/songlist/isPresetSong";
        requestGet(url, params, callback);
    }
}
