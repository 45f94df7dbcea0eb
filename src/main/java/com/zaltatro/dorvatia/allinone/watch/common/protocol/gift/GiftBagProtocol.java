package com.zaltatro.dorvatia.allinone.watch.common.protocol.gift;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims a gift bag (a reward, e.g. for a level upgrade) for the user kugouId; the answer goes to
 * the callback, which may be null when the caller does not wait for it.
 */
public class GiftBagProtocol extends BaseHttpRequest {

    /** Config entry naming the url that hands out a gift bag. */
    public static final FxConfigKey GIFT_BAG_RECEIVE = new FxConfigKey("GIFT_BAG_RECEIVE");

    public GiftBagProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GIFT_BAG_RECEIVE;
    }

    public void request(long kugouId, int giftBagId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("giftBagId", giftBagId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost("", params, callback);
    }
}
