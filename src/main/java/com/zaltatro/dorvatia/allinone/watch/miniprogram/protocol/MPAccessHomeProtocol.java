/*
 * Checks whether the star may open a mini program's home page. It sends one request carrying only
 * mpAppId, and the typed callback receives the reply as MPStarAccessHomeEntity. Call setActivity
 * before requestAccessHome to tie the request to an activity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStarAccessHomeEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the star may open the home of the mini program mpAppId (MPStarAccessHomeEntity).
 */
public class MPAccessHomeProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/accessHome";
    private static final FxConfigKey KEY = new FxConfigKey("MP_ACCESS_HOME");

    @Override
    public FxConfigKey getConfigKey() {
        return KEY;
    }

    /** The requests are dropped with the activity. */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    /**
     * mpAppId serves as both the body field and requestInnerAsync's app id; no room id is sent,
     * unlike the start and close requests.
     */
    public void requestAccessHome(String mpAppId, NetworkCallbacks.ObjectCallback<MPStarAccessHomeEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, callback);
    }
}
