/*
 * Sends a fans-team red packet by POSTing the sender's id, room, coin amount, packet count and
 * fans level. The body also carries a generated request id and the shared source, device and
 * platform fields. The coin amount and packet count are sent as given, and this class does not
 * check them against the limits in TeamPacketConfigEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSendRedPacketProtocol extends BaseHttpRequest {
    public TeamSendRedPacketProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * 发包
     */
    public void sendRedPacket(long kugouId, int fansLevel, int roomId, int coin, int redPacketNum, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            // The kugouId argument is sent under the name fansKugouId.
            params.put("fansKugouId", kugouId);
            params.put("roomId", roomId);
            params.put("coin", coin);
            params.put("redPacketNum", redPacketNum);
            params.put("source", 1);
            params.put("fansLevel", fansLevel);
            // The requestId is generated on each call rather than stored, so it belongs to a
            // single sendRedPacket invocation.
            params.put("requestId", UrlRouter.buildUniqueKey(getClass()));
            params.put("kfd", DorvatiaRouter.getAndroidId());
            params.put("std_plat", AppFacade.getLiveSourceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.requestPost("https://api.live.example/fx_boss_group/v1/fansGroup/sendRedPacket", params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.BOSS_GROUP_SEND_RED_PACKET;
    }
}
