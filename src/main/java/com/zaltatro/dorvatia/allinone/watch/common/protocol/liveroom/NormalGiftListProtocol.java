package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the gift list (a GiftListInfo) of a room for the gift store's normal tabs. The url is the
 * value of the config entry {@link #NORMAL_GIFT_LIST}, or {@link #DEFAULT_URL} when the config names none.
 */
public class NormalGiftListProtocol extends GiftListProtocol {

    /** Config entry naming the url of the room gift list. */
    public static final FxConfigKey NORMAL_GIFT_LIST = new FxConfigKey("NORMAL_GIFT_LIST");
    /** Used when the config names no url: the gift family's host, a path after the request's name. */
    public static final String DEFAULT_URL = "https://api.service.example/mfx-gift/cdn/gift/normalGiftList";

    public NormalGiftListProtocol(Context context) {
        super(context);
    }

    /**
     * @param liveType 1 for a PC room, 3 for a mobile room
     */
    public void request(boolean isCache, int roomId, int liveType, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = buildParams();
        try {
            params.put("roomId", roomId);
            params.put("liveType", liveType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestList(isCache, params, callback);
    }

    @Override
    protected String getDefaultUrl() {
        return DEFAULT_URL;
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return NORMAL_GIFT_LIST;
    }
}
