/*
 * Requests the fans-team red-packet configuration for the current live room with a single POST.
 * The body carries the room id and the shared source, device and platform fields, and the response
 * goes to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发粉丝团红包时拉取配置
 */
public class TeamRedPacketConfigProtocol extends BaseHttpRequest {
    public TeamRedPacketConfigProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * 获取粉丝团红包配置
     */
    public void requestConfig(NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("source", 1);
            // The room id is read when the request is built, so the request sends whatever room
            // LiveRoomStateHelper holds at that moment.
            params.put("roomId", LiveRoomStateHelper.getRealRoomId());
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is fixed here, and the config key for this request is exposed separately through
        // getConfigKey.
        super.requestPost("https://api.live.example/fx_boss_group/v1/fansGroup/getRedPacketConfig", params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BOSS_GROUP_RED_PACKET_CONFIG;
    }
}
