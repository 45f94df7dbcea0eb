package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Fetches the gift categories with their gifts (a GiftListInfo) of the gift store. The url is the
 * value of the config entry {@link #GIFT_CATEGORY_LIST}, or {@link #DEFAULT_URL} when the config names none.
 */
public class GiftCategoryProtocol extends GiftListProtocol {

    /** Config entry naming the url of the gift category list. */
    public static final FxConfigKey GIFT_CATEGORY_LIST = new FxConfigKey("GIFT_CATEGORY_LIST");
    /** Used when the config names no url: the gift family's host, a path after the request's name. */
    public static final String DEFAULT_URL = "https://api.service.example/mfx-gift/cdn/gift/giftCategoryList";

    public GiftCategoryProtocol(Context context) {
        super(context);
    }

    /** needFresh: ask the network; otherwise a cached answer may serve. */
    @Override
    public void request(boolean needFresh, NetworkCallbacks.BaseStringCallback callback) {
        super.request(!needFresh, callback);
    }

    @Override
    protected String getDefaultUrl() {
        return DEFAULT_URL;
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GIFT_CATEGORY_LIST;
    }
}
