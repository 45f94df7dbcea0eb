/*
 * Sends a GET with roomId and type to the address resolved from the ROOM_RECOMMEND config entry
 * with an empty path. It relays the typed LiveRoomRecommendEntity result, or the failure, to a raw
 * ObjectCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomRecommendEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the room's title bar recommends for a room: asked by room id and type, handed to the
 * callback as a {@link LiveRoomRecommendEntity}.
 */
public class TitleHolder extends BaseHttpRequest {

    /** Config entry naming the url of the room recommend of the title bar. */
    public static final FxConfigKey ROOM_RECOMMEND = new FxConfigKey("ROOM_RECOMMEND");

    public TitleHolder(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // fetchRecommend passes an empty path, so the request's address rests on what this key
        // resolves to.
        return ROOM_RECOMMEND;
    }

    /**
     * The callback is raw and unchecked, so it is handed a LiveRoomRecommendEntity whatever its
     * type argument, and a null callback drops the result.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchRecommend(int roomId, int type, final ObjectCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // roomId is an int here, so ids above Integer.MAX_VALUE (2147483647) cannot be sent.
            params.put("roomId", roomId);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, new ObjectCallback<LiveRoomRecommendEntity>() {
            @Override
            public void onSuccess(LiveRoomRecommendEntity entity) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    // errorCode is passed on boxed and possibly null; RoomHeadlineRequest, by
                    // contrast, maps null to -1.
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }
}
