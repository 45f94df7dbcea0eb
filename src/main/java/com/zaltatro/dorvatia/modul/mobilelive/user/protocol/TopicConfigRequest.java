/*
 * Sends a GET request for the topic config of a star's room. queryTopicConfig adds both the star's
 * user id and the star's starKugouId to the account params from buildParams, then sends them to
 * the url that getConfigUrl gives for URL_KEY. The caller's callback goes straight to requestGet,
 * and no state is kept between calls.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the topic entry config of the star's room.
 */
public class TopicConfigRequest extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("TOPIC_CONFIG");

    public TopicConfigRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void queryTopicConfig(long starUserId, long starKugouId, ResponseCallback callback) {
        JSONObject params = buildParams();
        try {
            // Both ids are sent side by side, and nothing here checks that they belong to the same
            // star.
            params.put("starUserId", starUserId);
            params.put("starKugouId", starKugouId);
        } catch (JSONException e) {
            // A failed put is only printed, and the query still goes out with the params put
            // before it.
            e.printStackTrace();
        }
        requestGet(getConfigUrl(getConfigKey()), params, callback);
    }

    /** The account's appid, kugouId and token, which every request of this class carries. */
    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", DorvatiaRouter.getAppId());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("token", GlobalUser.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
