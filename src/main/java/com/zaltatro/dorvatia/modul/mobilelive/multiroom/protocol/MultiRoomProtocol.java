package com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the multi room (talent show) service for the star's own room.
 */
public class MultiRoomProtocol extends BaseHttpRequest {

    private static final String TALENT_SHOW_URL = "https://api.service.example/multiroom/talentshow/enabled";

    private MultiRoomProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /** Whether the star may open a talent show in this room; the answer's data is true or false. */
    public static void queryTalentShowEnabled(ResponseCallback<Boolean> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", MobileLiveStaticCache.getStarKugouId());
            params.put("roomId", MobileLiveStaticCache.getRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new MultiRoomProtocol(AppFacade.getContext()).requestGet(TALENT_SHOW_URL, params, callback);
    }
}
