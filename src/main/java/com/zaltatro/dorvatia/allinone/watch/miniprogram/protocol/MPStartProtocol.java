package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStartEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the mini program mpAppId (its version; devDebug: a debug build) in the current room; the answer gives the heartbeat cycle of the state sync (MPStartEntity).
 */
public class MPStartProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/start";
    private static final FxConfigKey KEY = new FxConfigKey("MP_APP_START");

    @Override
    public FxConfigKey getConfigKey() {
        return KEY;
    }

    /** The requests are dropped with the activity. */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void requestStart(String mpAppId, boolean devDebug, String version, NetworkCallbacks.ObjectCallback<MPStartEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
            body.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            body.put("devDebug", devDebug ? 1 : 0);
            body.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, callback);
    }
}
