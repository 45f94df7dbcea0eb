package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideAnchorData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anchors the room's sidebar recommends to the logged-in user userId, near the user's place;
 * verRank and preIndex (the previous page's index) page through the recommendation.
 */
public class LoginAnchorProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the sidebar's anchor recommendation for a logged-in user. */
    public static final FxConfigKey SIDEBAR_LOGIN_ANCHOR_LIST = new FxConfigKey("SIDEBAR_LOGIN_ANCHOR_LIST");

    public LoginAnchorProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SIDEBAR_LOGIN_ANCHOR_LIST;
    }

    public void request(long userId, String city, double longitude, double latitude, int verRank, int preIndex,
                        int type, EntityCallback<MoreSlideAnchorData> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("city", city == null ? "" : city);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("verRank", verRank);
            params.put("preIndex", preIndex);
            params.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
