/*
 * Sends the request that opens a red packet of the room the user is in, with the standard
 * parameters plus the packet id and the room and star taken from the live-room static cache at
 * call time. The url comes from the config entry when it has a value, else the fixed default, and
 * the parsed result goes to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RedPacketResultEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens (grabs) a red packet of the room. The url is the value of the config entry
 * {@link #OPEN_RED_PACKET}, or {@link #DEFAULT_URL} when the config names none; the parsed result
 * goes to the callback.
 */
public class RedPacketOpenProtocol extends BaseHttpRequest {

    public static final FxConfigKey OPEN_RED_PACKET = new FxConfigKey("OPEN_RED_PACKET");
    public static final String DEFAULT_URL = "https://api.service.example/liveroom/openRedPacket";

    public RedPacketOpenProtocol(Context context) {
        super(context);
        // Both the config value and DEFAULT_URL are used as full urls, so no base url is put in
        // front.
        setNeedBaseUrl(false);
    }

    public void request(long redId, ObjectCallback<RedPacketResultEntity> callback) {
        // The standard parameters go in first; the keys put below are added after them.
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        try {
            params.put("redId", redId);
            // Room and star are read when request runs, so they are those of the room cached at
            // that moment, not when the protocol was made.
            params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
            params.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId());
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
        return OPEN_RED_PACKET;
    }
}
