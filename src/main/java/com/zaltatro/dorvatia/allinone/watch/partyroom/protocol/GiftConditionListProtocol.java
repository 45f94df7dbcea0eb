/*
 * Requests the conditional gift list of a room, reusing NormalGiftListProtocol's GET path with its
 * own JSON parameters and full URL. The URL comes from FxConfigManager under CONDITION_GIFT_LIST
 * and, when that config value is empty, from one of two built-in addresses chosen by
 * FactoryProvider's app check; the constructor turns setNeedBaseUrl off, as the request passes a
 * full address.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.NormalGiftListProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftConditionListProtocol extends NormalGiftListProtocol {
    public GiftConditionListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    public void request(boolean isCache, int roomId, int liveType, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject p = new JSONObject();
        try {
            p.put("liveType", liveType);
            p.put("roomId",roomId);
            // Fixed condition filter sent with every request: type 1, value 14.
            p.put("conditionType",1);
            p.put("conditionValue",14);
            // appIdentity is 1 or 2 depending on the same app check that picks the fallback URL.
            p.put("appIdentity", (FactoryProvider.isKugouApp() ? 1 : 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CONDITION_GIFT_LIST);
        if (TextUtils.isEmpty(url)) {
            if (FactoryProvider.isKugouApp()) {
                url = "https://api.service.example/mfx-gift/cdn/gift/conditionGiftList";
            } else {
                url = "https://api.service.example/mfx-gift/json/v2/cdn/gift/conditionGiftList";
            }
        }
        // requestGet gets the negation of isCache, e.g. isCache true passes false.
        super.requestGet(!isCache, url, p, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return null;
    }
}
