/*
 * Reports to the server that the user began grabbing a red packet, posting the standard parameters
 * with the star, packet and room ids the caller passes. The url is the config entry's value when
 * set, else the fixed default; the raw answer goes to the caller's string callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports that the user started grabbing a red packet. The url is the value of the config entry
 * {@link #REPORT_RED_PACKET_SNATCH}, or {@link #DEFAULT_URL} when the config names none.
 */
public class RedPacketSnatchProtocol extends BaseHttpRequest {

    public static final FxConfigKey REPORT_RED_PACKET_SNATCH = new FxConfigKey("REPORT_RED_PACKET_SNATCH");
    public static final String DEFAULT_URL = "https://api.service.example/liveroom/reportRedPacketSnatch";

    public RedPacketSnatchProtocol(Context context) {
        super(context);
        // The url used is always a full one, config value or DEFAULT_URL, so no base url is added.
        setNeedBaseUrl(false);
    }

    public void report(long starKugouId, long redId, int roomId, BaseStringCallback callback) {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("starKugouId", starKugouId);
            params.put("redId", redId);
            // Unlike the open request, the room id comes from the caller here, not from the
            // live-room cache.
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = getConfigUrl(getConfigKey());
        // A null or empty config value falls back to DEFAULT_URL.
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        requestPost(url, params, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return REPORT_RED_PACKET_SNATCH;
    }
}
