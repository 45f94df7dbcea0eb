/*
 * Loads one page of a record list, routing by type. Types 0 and 3 use absolute HTTPS endpoints
 * built with HttpClientFactory and marked secure. Types 1 and 2 use BaseConfigProtocol's relative
 * paths with a JSON body. Every route passes page and pageSize through unchanged.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListProtocol extends BaseConfigProtocol {
    public RecordListProtocol(Context context) {
        super(context);
    }

    /**
     * Types other than 0 to 3 make no request, and the callback is never called.
     */
    public void requestRecords(int type, int page, int pageSize, BaseStringCallback stringCallback) {
        String interfaceSub = null;

        // Type 0 sends page, pageSize, appId and the GlobalUser id, then returns so the
        // relative-path branch below is skipped.
        if (type == 0) {
            // 兑换记录列表
            HttpClientFactory.create()
                    .setUrl("https://service.live.example/platform_settle_api/star/finance/exchangeCoinRecord")
                    .setRequestType(HttpRequestType.EXCHANGE_COIN_RECORD)
                    .addParam("page", page)
                    .addParam("pageSize", pageSize)
                    .addParam("appId", AppConfig.getPortNumber())
                    .addParam("kugouId", GlobalUser.getKugouId())
                    .build()
                    .setSecure(true)
                    .execute(stringCallback);
            return;
        } else if (type == 3) {
            // Type 3 adds the GlobalUser token and a fixed bizType 0 to the same fields, under the
            // SING_EXCHANGE_COIN_RECORD request type, and also returns early.
            HttpClientFactory.create()
                    .setUrl("https://service.live.example/platform_settle_api/star/sing/exchange/exchangeCoinRecord")
                    .setRequestType(HttpRequestType.SING_EXCHANGE_COIN_RECORD)
                    .addParam("page", page)
                    .addParam("pageSize", pageSize)
                    .addParam("appId", AppConfig.getPortNumber())
                    .addParam("kugouId", GlobalUser.getKugouId())
                    .addParam("token", GlobalUser.getToken())
                    .addParam("bizType", 0)
                    .build()
                    .setSecure(true)
                    .execute(stringCallback);
            return;
        }

        // The JSON body is built before the path is chosen, so an unknown type still builds it but
        // sends nothing.
        JSONObject paramsJSON = new JSONObject();
        try {
            paramsJSON.put("page", page);
            paramsJSON.put("pageSize", pageSize);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Type 2 selects the wages path and type 1 the cash exchange path; for other types
        // interfaceSub stays null.
        if (type == 2) {
            interfaceSub = "/mps/finance/wagesRecord";
        } else if (type == 1) {
            interfaceSub = "/mps/finance/exchangeCashRecord";
        }

        if (interfaceSub != null) {
            request(interfaceSub, paramsJSON, (ResponseCallback) stringCallback);
        }
    }
}
