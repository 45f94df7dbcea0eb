package com.zaltatro.dorvatia.allinone.watch.common.protocol.encounter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Matches the logged-in user with a room by the face filter they use (filter id, template,
 * smoothing and face levels) and their sex; the answer's data object, holding "roomId", goes to
 * the callback. Values that are null are left out of the request.
 */
public class EncounterRoomProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/encounterRoom";

    public EncounterRoomProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    protected String getUrl() {
        return URL;
    }

    public void request(Integer faceId, String templatePath, Double skinLevel, Double faceLevel, Integer sex,
                        NetworkCallbacks.JsonObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("faceId", faceId);
            params.putOpt("templatePath", templatePath);
            params.putOpt("skinLevel", skinLevel);
            params.putOpt("faceLevel", faceLevel);
            params.putOpt("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(getUrl(), params, callback);
    }
}
