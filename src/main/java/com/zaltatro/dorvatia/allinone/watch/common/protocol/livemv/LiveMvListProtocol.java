/*
 * Fetches one page of a star's live replays with a GET carrying kugouId, page and pageSize. The
 * raw string answer goes to the callback unparsed.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.livemv;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回看视频列表：one page of the live replays (reviews) of a star, by kugouId.
 */
public class LiveMvListProtocol extends BaseHttpRequest {

    public LiveMvListProtocol(Context context) {
        super(context);
    }

    public void request(long kugouId, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("page", page);
            // pageSize is always sent, 0 included; nothing here leaves it out for the server to
            // choose.
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full absolute url is passed where the other requests pass a path.
        requestGet("https://api.example/mfanxing-review/review/list", params, callback);
    }
}
