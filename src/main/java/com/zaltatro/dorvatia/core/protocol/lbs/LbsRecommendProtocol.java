package com.zaltatro.dorvatia.core.protocol.lbs;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoList;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rooms near the user, recommended on the follow page: asked by city (id and name), count,
 * position and the user's sex; the answer's roomInfo holds the rooms. The URL comes from the
 * config key api.fx.focus.lbs_recommend, else the built-in one.
 */
public class LbsRecommendProtocol extends BaseConfigProtocol {

    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.focus.lbs_recommend");
    private static final String DEFAULT_URL = "https://focus.service.example/show-focus/json/v2/focus/lbsRecommend";

    public LbsRecommendProtocol(Context context) {
        super(context);
    }

    /** cityId -1 means no city is known; longitude and latitude 0 mean no position. */
    public void request(int cityId, String cityName, int count, float longitude, float latitude, int sex,
                        ObjectCallback<FollowInfoList> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", SessionState.getUserId());
            params.put("cityId", cityId);
            params.put("cityName", cityName == null ? "" : cityName);
            params.put("count", count);
            params.put("longitude", (double) longitude);
            params.put("latitude", (double) latitude);
            params.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getUrlByConfigKey(CONFIG_KEY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        sendRequest(url, params, callback);
    }
}
