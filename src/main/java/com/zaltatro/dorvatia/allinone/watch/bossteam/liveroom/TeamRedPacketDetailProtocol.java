/*
 * Fetches the opening details of one red packet with a GET request. Its parameters include the
 * packet id and the logged-in user's pid and token from GlobalUser. Results arrive through the
 * caller's callback, and getConfigKey exposes the key tied to this request.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝团红包拆包详情
 */
public class TeamRedPacketDetailProtocol extends BaseHttpRequest {
    public TeamRedPacketDetailProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void requestDetail(long redPacketId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("redPacketId", redPacketId);
            params.put("pid", GlobalUser.getPid());
            params.put("source", 1);
            // The pid and token are read when the request is built, so the request reflects
            // whoever is logged in at that moment.
            params.put("token", GlobalUser.getToken());
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses GET, unlike the POST used to open a packet.
        super.requestGet("https://api.live.example/fx_boss_group/v1/fansGroup/getRedPacketDetail", params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BOSS_GROUP_RED_PACKET_DETAIL;
    }
}
