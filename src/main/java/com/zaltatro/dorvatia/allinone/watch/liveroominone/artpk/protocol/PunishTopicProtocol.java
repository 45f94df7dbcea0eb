/*
 * Submits the anchor's chosen punishment topic through requestSigned, so login fields are added
 * and the request goes out as GET. The data text is passed to a raw ProtocolListener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PunishTopicProtocol extends PkBaseProtocol {
    public PunishTopicProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        // The Kumao check decides both this config key and the fallback address below. A non-empty
        // config value for the chosen key replaces the address.
        return KumaoHelper.isKumaoRoom() ? HttpRequestType.KUMAO_PK_PUNISH_CHOOSE_TOPIC : HttpRequestType.PK_PUNISH_CHOOSE_TOPIC;
    }

    /**
     * 主播选择惩罚题目
     *
     * @param starKugouId     主播ID
     * @param punishTopicId   惩罚ID
     * @param protocolListener 回调
     */
    public void requestChooseTopic(long starKugouId, int punishTopicId,
                                   PkBaseProtocol.ProtocolListener protocolListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both ids are numbers in the JSON and are converted to text when buildParams flattens
            // the body.
            jsonObject.put("starKugouId", starKugouId);
            jsonObject.put("punishTopicId", punishTopicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = KumaoHelper.isKumaoRoom() ?
                "https://gateway.live.example/soa/pkshow/kumao/cy/pkpunish/choosetopic"
                : "https://svc.live.example/soa/pkshow/cy/pkpunish/choosetopic";
        super.requestSigned(url, jsonObject, protocolListener);
    }
}
