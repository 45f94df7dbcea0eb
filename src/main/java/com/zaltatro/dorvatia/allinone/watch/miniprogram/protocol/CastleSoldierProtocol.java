/*
 * Fetches the soldier tiers for the current room's star through a static entry point that builds a
 * new protocol per call, binds it to the given activity and posts the star's kugou id as starKgId.
 * A non-null success result replaces the cached tiers before it is delivered, while a failure or
 * network error falls back to the cache instead. Each reply path makes exactly one onSoldierInfo
 * call, and the interface carries no error code.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CastlePkSoldierInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The castle PK soldier tiers of the current room. A fetched result is kept in
 * LiveRoomInOneStaticCache; when the request fails the callback gets the kept one (null if none).
 */
public class CastleSoldierProtocol extends BaseMiniProgramProtocol {

    /**
     * Appended to getBaseUrl() when the request is built; the app id is passed separately through
     * getAppId().
     */
    private static final String SOLDIER_INFO_PATH = "/fxservice/miniprogram/inner/castle/soldierInfo";
    private static final FxConfigKey CASTLE_SOLDIER_INFO = new FxConfigKey("CASTLE_SOLDIER_INFO");

    public interface SoldierInfoCallback {
        void onSoldierInfo(CastlePkSoldierInfo info);
    }

    /**
     * A fresh instance per call means concurrent requests share no instance state, only the static
     * cache.
     */
    public static void requestSoldierInfo(Activity activity, final SoldierInfoCallback callback) {
        CastleSoldierProtocol protocol = new CastleSoldierProtocol();
        protocol.bindActivity(activity);
        JSONObject body = new JSONObject();
        try {
            // A JSONException only prints the stack, and the request is still sent with whatever
            // the body holds.
            body.put("starKgId", LiveRoomInOneStaticCache.getStarKugouId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        protocol.requestInnerAsync(protocol.getAppId(), protocol.getBaseUrl() + SOLDIER_INFO_PATH, body,
                new NetworkCallbacks.ResponseCallback<CastlePkSoldierInfo>() {
                    @Override
                    public void onSuccess(CastlePkSoldierInfo info) {
                        // A null success result leaves the cache untouched, yet the callback still
                        // receives null rather than the cached tiers.
                        if (info != null) {
                            LiveRoomInOneStaticCache.setCastlePkSoldierInfo(info);
                        }
                        deliver(callback, info);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // This path and onNetworkError share the same fallback, so a caller cannot
                        // tell a failed fetch from stale data.
                        deliver(callback, LiveRoomInOneStaticCache.getCastlePkSoldierInfo());
                    }

                    @Override
                    public void onNetworkError() {
                        deliver(callback, LiveRoomInOneStaticCache.getCastlePkSoldierInfo());
                    }
                });
    }

    /**
     * The null check lets callers fire the request without listening.
     */
    private static void deliver(SoldierInfoCallback callback, CastlePkSoldierInfo info) {
        if (callback != null) {
            callback.onSoldierInfo(info);
        }
    }

    @Override
    public FxConfigKey getConfigKey() {
        return CASTLE_SOLDIER_INFO;
    }
}
