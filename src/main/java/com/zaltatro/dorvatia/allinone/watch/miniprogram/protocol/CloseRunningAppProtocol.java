/*
 * Sends a close request for one mini program in the current room and hands the raw string reply to
 * the caller. requestClose binds nothing itself, so setActivity has to be called first for the
 * request to follow an activity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes the mini program mpAppId running in the current room.
 */
public class CloseRunningAppProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/close";
    private static final FxConfigKey KEY = new FxConfigKey("MP_APP_CLOSE");

    @Override
    public FxConfigKey getConfigKey() {
        return KEY;
    }

    /** The requests are dropped with the activity. */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    /**
     * mpAppId is passed as requestInnerAsync's app id as well as in the body, rather than the
     * getAppId() used by the castle requests.
     */
    public void requestClose(String mpAppId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
            // The room id comes from getRoomId3(); a JSONException only prints the stack, and the
            // request is sent anyway.
            body.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, callback);
    }
}
