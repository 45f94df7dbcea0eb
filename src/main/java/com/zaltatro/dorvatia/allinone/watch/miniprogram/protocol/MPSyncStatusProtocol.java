package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.DefaultLoggingCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

import org.json.JSONArray;

import java.util.Collection;

/**
 * The heartbeat of the running mini programs of the current room: tells the server that mpAppId and the others in runningIds still run. Without a callback the answer is only logged.
 */
public class MPSyncStatusProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/syncStatus";
    private static final FxConfigKey KEY = new FxConfigKey("MP_APP_SYNC_STATUS");

    @Override
    public FxConfigKey getConfigKey() {
        return KEY;
    }

    /** The requests are dropped with the activity. */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void requestSync(String mpAppId, Collection<String> runningIds, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
            body.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
            body.put("runningAppIds", new JSONArray(runningIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, callback);
        } else {
            requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, new DefaultLoggingCallback());
        }
    }
}
