/*
 * Sends a GET request to a fixed statistics URL, carrying one id taken from the room's static
 * cache. The reply is delivered to the caller's string callback, and STAR_STATISTIC serves as the
 * request's config key.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.tips;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计主播
 */

public class StarStatisticRequest extends BaseHttpRequest {
    public StarStatisticRequest(Context context) {
        super(context);
        // The full URL is given in reportStarStatistic, so the base URL prefix is turned off.
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.STAR_STATISTIC;
    }

    /**
     * If putOpt throws, the stack trace is printed and the request is still sent, possibly without
     * the id.
     */
    public void reportStarStatistic(NetworkCallbacks.BaseStringCallback callback) {
        JSONObject jSONObject=new JSONObject();
        try {
            jSONObject.putOpt("starKugouId", LiveRoomInOneStaticCache.getKugouId2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("https://service.example/danceservice/roomdance/star/statistic", jSONObject, callback);
    }




}
