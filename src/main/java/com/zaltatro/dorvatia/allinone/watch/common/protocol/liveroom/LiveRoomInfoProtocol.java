package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;

/**
 * Fetches the general info of the live rooms (the same for every room); the answer's data goes to
 * the callback as text. With isCache a cached answer may serve, and the answer is kept for later
 * asks. The url is the value of the config entry {@link #LIVE_ROOM_INFO}.
 */
public class LiveRoomInfoProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the live room info. */
    public static final FxConfigKey LIVE_ROOM_INFO = new FxConfigKey("LIVE_ROOM_INFO");

    public LiveRoomInfoProtocol(Context context) {
        super(context);
        // The url from the config is complete.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return LIVE_ROOM_INFO;
    }

    public void request(boolean isCache, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = StandardParams.putStandardParams(new JSONObject());
        newBuilder(getConfigUrl(getConfigKey())).useCache(isCache).get().params(params).execute(callback);
    }
}
