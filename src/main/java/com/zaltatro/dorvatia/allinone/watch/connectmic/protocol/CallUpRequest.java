package com.zaltatro.dorvatia.allinone.watch.connectmic.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The viewer applies to connect mic with the star: the topic, whether anonymously, and the order
 * of a mini program's call (callToAid) when it comes from one. The address is the configured
 * USER_VOICE_LINK_REQUEST, or the fixed apply address that ConnectMicApmReporter reports too.
 */
public class CallUpRequest extends BaseHttpRequest {
    private static final FxConfigKey CONFIG_KEY = HttpRequestType.USER_VOICE_LINK_REQUEST;
    private static final String DEFAULT_URL = "https://api.service.example/soa/uservoice/link/request";

    public CallUpRequest(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return CONFIG_KEY;
    }

    public void send(long kugouId, long starKugouId, int roomId, String topic, int anonymous, String callToAid,
                     NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", AppConstants.appId);
            params.put("token", GlobalUser.getToken());
            params.put("kugouId", kugouId);
            params.put("starKugouId", starKugouId);
            params.put("roomId", roomId);
            params.put("topic", topic);
            params.put("anonymous", anonymous);
            if (!TextUtils.isEmpty(callToAid)) {
                params.put("callToAid", callToAid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(CONFIG_KEY);
        requestPost(TextUtils.isEmpty(url) ? DEFAULT_URL : url, params, callback);
    }
}
