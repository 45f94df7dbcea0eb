/*
 * Sends a GET to a fixed absolute url with the login params plus the room id held in
 * MobileLiveStaticCache, so that cache must hold the star's room before this is called.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.json.JSONObject;

/**
 * Sets up the signed-in star's room on the server before the star goes live (room id and login).
 */
public class LiveRoomInitProtocol extends BaseHttpRequest {

    private static final String TAG = "LiveRoomInitProtocol";
    private static final String URL = "https://api.service.example/mobilelive/room/init";

    public LiveRoomInitProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /** callback may be null: the outcome is then only logged. */
    public void request(NetworkCallbacks.BaseStringCallback callback) {
        // The params start from the login params, and the room id is added on top of them.
        JSONObject params = new JSONObject(getLoginParams());
        try {
            params.put("roomId", MobileLiveStaticCache.getRoomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no caller callback, this fallback logs success, failure or a network error under
        // TAG and does nothing else.
        requestGet(URL, params, callback != null ? callback : new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                AppLog.log(TAG, "room init done");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                AppLog.log(TAG, "room init failed: " + errorCode + " " + errorMessage);
            }

            @Override
            public void onNetworkError() {
                AppLog.log(TAG, "room init: network error");
            }
        });
    }
}
