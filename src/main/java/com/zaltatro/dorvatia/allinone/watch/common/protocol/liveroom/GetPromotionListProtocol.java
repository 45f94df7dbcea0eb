package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PromotionListEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the promotion slots of the gift store for the room (a list of PromotionListEntity). The
 * url is the value of the config entry {@link #GIFT_PROMOTION_LIST}, or {@link #DEFAULT_URL} when
 * the config names none.
 */
public class GetPromotionListProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the promotion list. */
    public static final FxConfigKey GIFT_PROMOTION_LIST = new FxConfigKey("GIFT_PROMOTION_LIST");
    public static final String DEFAULT_URL = "https://api.service.example/gift/getPromotionList";

    public GetPromotionListProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /** The promotions of the given type for the room roomId. */
    public void request(int type, long roomId, NetworkCallbacks.ListCallback<PromotionListEntity> callback) {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("type", type);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(getConfigKey());
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        newBuilder(url).get().params(params).execute(callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GIFT_PROMOTION_LIST;
    }
}
