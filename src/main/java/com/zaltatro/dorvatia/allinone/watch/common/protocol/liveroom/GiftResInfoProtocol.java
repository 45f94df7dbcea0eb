package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftResInfoEntity;

/**
 * Fetches the resources (the effect of each gift, by gift id) of the gifts; the data is a list of
 * {@link GiftResInfoEntity}. With cacheFirst a cached answer may serve.
 */
public class GiftResInfoProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the gift resources. */
    public static final FxConfigKey GIFT_RES_INFO = new FxConfigKey("GIFT_RES_INFO");

    public GiftResInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GIFT_RES_INFO;
    }

    public void request(boolean cacheFirst, NetworkCallbacks.ListCallback<GiftResInfoEntity> callback) {
        newBuilder("").useCache(cacheFirst).get().execute(callback);
    }
}
