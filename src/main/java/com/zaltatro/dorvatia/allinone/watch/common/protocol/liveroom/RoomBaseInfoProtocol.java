package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomBaseInfoEntity;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the base info (star nickname, cover) of several rooms at once; the reply is a list of
 * {@link RoomBaseInfoEntity}, one per room found.
 */
public class RoomBaseInfoProtocol extends BaseConfigProtocol {

    public RoomBaseInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return ApiUrls.ROOM_BASE_INFO;
    }

    @Override
    protected String getPath() {
        return "/mfx/room/baseInfo";
    }

    /**
     * @param roomIds room ids joined by commas, e.g. "11,12"
     */
    public void queryRoomBaseInfo(String roomIds, ListCallback<RoomBaseInfoEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomIds", roomIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getPath(), params, callback);
    }
}
