package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status of the castle PK mini program in the current room; the callback gets the status code
 * (1 while the castle PK is open).
 */
public class CastleStatusProtocol extends BaseMiniProgramProtocol {

    private static final String STATUS_PATH = "/fxservice/miniprogram/inner/castle/status";
    private static final FxConfigKey CASTLE_STATUS = new FxConfigKey("CASTLE_STATUS");

    /**
     * @param withUser whether the signed-in user's kugouId goes into the request
     */
    public void fetchStatus(Activity activity, boolean withUser, NetworkCallbacks.ResponseCallback<Integer> callback) {
        bindActivity(activity);
        requiresAuth = withUser;
        JSONObject body = new JSONObject();
        try {
            body.put("starKgId", LiveRoomInOneStaticCache.getStarKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(getAppId(), getBaseUrl() + STATUS_PATH, body, callback);
    }

    @Override
    public FxConfigKey getConfigKey() {
        return CASTLE_STATUS;
    }
}
