/*
 * Requests info for one PK mode in a room by posting the mode, room id and user id through
 * requestPublic. The data text is passed to a raw ProtocolListener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PkModeInfoProtocol extends PkBaseProtocol {
    public PkModeInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // Both this config key and the fallback address below are chosen by isKumaoRoom. When the
        // chosen key has a non-empty configured value, that value is used instead of the address.
        return KumaoHelper.isKumaoRoom() ? HttpRequestType.KUMAO_PK_MODE_INFO : HttpRequestType.PK_MODE_INFO;
    }

    /**
     * 获取PK模式信息
     *
     * @param pkMode       pk模式
     * @param roomId       房间ID
     * @param kugouId      用户的kugouId
     * @param protocolListener 回调
     */
    public void requestPkModeInfo(int pkMode, int roomId, long kugouId, PkBaseProtocol.ProtocolListener protocolListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All three values go into the JSON as numbers and become text when buildParams
            // flattens the body.
            jsonObject.put("pkMode", pkMode);
            jsonObject.put("roomId", roomId);
            jsonObject.put("kugouId", kugouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KumaoHelper.isKumaoRoom() ?
                "https://gateway.live.example/soa/pkshow/kumao/pkmode/info":
                "https://svc.live.example/soa/pkshow/pkmode/info";
        requestPublic(url, jsonObject, protocolListener);
    }
}
