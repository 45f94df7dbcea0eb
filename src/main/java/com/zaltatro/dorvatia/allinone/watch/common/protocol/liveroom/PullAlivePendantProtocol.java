package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PullAlivePendantEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pendant (a voucher) a returning user is shown in the room roomId; the answer is a
 * {@link PullAlivePendantEntity}.
 */
public class PullAlivePendantProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the pendant. */
    public static final FxConfigKey PULL_ALIVE_PENDANT = new FxConfigKey("PULL_ALIVE_PENDANT");

    public PullAlivePendantProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return PULL_ALIVE_PENDANT;
    }

    public void request(long userId, long roomId, NetworkCallbacks.ResponseCallback<PullAlivePendantEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
