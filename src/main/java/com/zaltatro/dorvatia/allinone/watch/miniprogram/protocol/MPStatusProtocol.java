package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the mini program mpAppId in the current room (MPStatusEntity); a failure with code 101006 carries the other running mini program (MPRunningAppEntity) as its data.
 */
public class MPStatusProtocol extends BaseMiniProgramProtocol {

    private static final String PATH = "/fxservice/miniprogram/inner/app/getStatus";
    private static final FxConfigKey KEY = new FxConfigKey("MP_APP_STATUS");

    @Override
    public FxConfigKey getConfigKey() {
        return KEY;
    }

    /** The requests are dropped with the activity. */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void requestStatus(String mpAppId, NetworkCallbacks.ObjectCallback<MPStatusEntity> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("mpAppId", mpAppId);
            body.put("roomId", LiveRoomInOneStaticCache.getRoomId3());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInnerAsync(mpAppId, getBaseUrl() + PATH, body, callback);
    }
}
