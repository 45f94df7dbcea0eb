/*
 * Posts a new topic for one connect-mic session as JSON to the URL from its config key, with token
 * and kugouId read from GlobalUser at call time; the reply string goes to the callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the topic of a connect-mic session.
 */
public class TopicUpdateRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("api.fx.connectmic.update_topic");

    /**
     * Base URL is switched off once here, for every send this instance makes.
     */
    public TopicUpdateRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    /**
     * connectId picks the session and roomId the room; a JSONException leaves the later fields
     * out, but the post is still sent.
     */
    public void send(String connectId, long roomId, String topic, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", GlobalUser.getKugouId());
            params.put("connectId", connectId);
            params.put("roomId", roomId);
            params.put("topic", topic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(getConfigUrl(CONFIG_KEY), params, callback);
    }
}
