package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the lucky box of the gift store for the user in the room. The url is the value of the
 * config entry {@link #OPEN_LUCKY_BOX}, or {@link #DEFAULT_URL} when the config names none; the
 * answer's data goes to the callback as text.
 */
public class OpenLuckyBoxProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the open request. */
    public static final FxConfigKey OPEN_LUCKY_BOX = new FxConfigKey("OPEN_LUCKY_BOX");
    public static final String DEFAULT_URL = "https://api.service.example/gift/openLuckyBox";

    public OpenLuckyBoxProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    public void request(String nickName, int roomId, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("nickName", nickName);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(getConfigKey());
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        newBuilder(url).post().params(params).execute(callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return OPEN_LUCKY_BOX;
    }
}
