package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarSpreadLotteryEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the user takes part in the star promotion lottery; the parsed
 * {@link StarSpreadLotteryEntity} goes to the callback.
 */
public class StarSpreadLotteryProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/starSpreadLottery";

    public StarSpreadLotteryProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(long userId, NetworkCallbacks.ResponseCallback<StarSpreadLotteryEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet(URL, params, callback);
    }
}
