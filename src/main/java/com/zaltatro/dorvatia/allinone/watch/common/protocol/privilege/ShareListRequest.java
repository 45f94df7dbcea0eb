/*
 * Loads the share cards of a room's guests with a GET that carries roomId to a fixed absolute URL.
 * The wrapping ObjectCallback is typed LiveroomShareListEntity, so the answer is parsed into that
 * list entity. Success, failure and network error then each go unchanged to the caller's raw
 * callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share cards of every guest of a room with several guests, and the room's shared
 * background and copy.
 */
public class ShareListRequest extends BaseHttpRequest {

    private static final String URL = "https://service.example/show7/web/json/v2/share/room/guestList";

    public ShareListRequest(Context context) {
        super(context);
    }

    /**
     * The callback gets a LiveroomShareListEntity.
     */
    public void requestShareList(int roomId, final ObjectCallback callback) {
        // Because URL is a full address, the base url is turned off on each call before requestGet
        // runs.
        setNeedBaseUrl(false);
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The caller's callback can be raw; the parse type comes from this typed wrapper, not from
        // the caller.
        super.requestGet(URL, params, new ObjectCallback<LiveroomShareListEntity>() {
            @Override
            public void onSuccess(LiveroomShareListEntity entity) {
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
