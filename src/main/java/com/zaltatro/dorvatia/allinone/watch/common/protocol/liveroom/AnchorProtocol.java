package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideAnchorData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anchors the room's sidebar recommends to a logged-out user, near the user's place (city and
 * coordinates); verRank pages through the recommendation, pageSize anchors a page.
 */
public class AnchorProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the sidebar's anchor recommendation. */
    public static final FxConfigKey SIDEBAR_ANCHOR_LIST = new FxConfigKey("SIDEBAR_ANCHOR_LIST");

    public AnchorProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SIDEBAR_ANCHOR_LIST;
    }

    public void request(String city, double longitude, double latitude, int verRank, int pageSize,
                        EntityCallback<MoreSlideAnchorData> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("city", city == null ? "" : city);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("verRank", verRank);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
