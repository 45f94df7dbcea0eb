/*
 * Fetches the fans-team red packets in a given room with a GET request carrying the room id plus
 * device and platform fields. Results come back through the caller's callback, and getConfigKey
 * exposes the key tied to this request.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamRedPacketListProtocol extends BaseHttpRequest {
    public TeamRedPacketListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * 拉取粉丝团红包列表
     */
    public void listRedPacket(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // Unlike the other requests here, no source field is sent. The room id comes from the
            // caller rather than from LiveRoomStateHelper.
            params.put("roomId", roomId);
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestGet("https://api.live.example/fx_boss_group/v1/fansGroup/listRedPacket", params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BOSS_GROUP_LIST_RED_PACKET;
    }
}
