/*
 * Sends a PK box notice request for a user and room through requestSigned, so login fields are
 * added and the call goes out as GET. The PK_BOX_NOTICE config value replaces the built-in address
 * when it is not empty.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class PkBoxNoticeProtocol extends PkBaseProtocol {
    public PkBoxNoticeProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.PK_BOX_NOTICE;
    }

    /**
     * 请求PK宝箱通知
     *
     * @param kugouId 用户kugouid
     * @param roomId  房间号
     * @param listener 回调
     */
    public void requestBoxNotice(long kugouId, long roomId, PkBaseProtocol.ProtocolListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("kugouId", kugouId);
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://svc.live.example/soa/pkshow/box/notice";
        // The raw listener receives the data text unparsed.
        requestSigned(url, json, listener);
    }
}
