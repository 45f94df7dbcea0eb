/*
 * Loads a room's share card with a GET that carries roomId to a fixed absolute URL through
 * BaseHttpRequest. The wrapping ObjectCallback is typed LiveroomShareEntity, so the answer is
 * parsed into that type. Success, failure and network error are each handed on unchanged to the
 * caller's raw callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share card of a room (its star, cover and share copy), as the share dialog shows it.
 */
public class ShareInfoRequest extends BaseHttpRequest {

    private static final String URL = "https://service.example/show7/web/json/v2/share/room/info";

    public ShareInfoRequest(Context context) {
        super(context);
    }

    /**
     * The callback gets a LiveroomShareEntity.
     */
    public void requestShareInfo(int roomId, final ObjectCallback callback) {
        // URL already holds its full address, so the base url is switched off before the request
        // is built. This is set on every call, not in the constructor.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The typed wrapper lets callers pass an ObjectCallback with any type argument while the
        // parse still targets LiveroomShareEntity.
        super.requestGet(URL, params, new ObjectCallback<LiveroomShareEntity>() {
            @Override
            public void onSuccess(LiveroomShareEntity entity) {
                callback.onSuccess(entity);
            }

            @Override
            public void onFail(Integer code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }
        });
    }
}
