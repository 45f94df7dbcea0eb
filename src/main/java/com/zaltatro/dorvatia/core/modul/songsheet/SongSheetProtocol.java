/*
 * Fetches one page of song sheets for a user: kugouId, page and pageSize go as parameters of a GET
 * through BaseHttpRequest, and the callback receives the reply.
 */
package com.zaltatro.dorvatia.core.modul.songsheet;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建的歌单：one page of the song sheets a user (kugouId) has created, as the profile shows them.
 */
public class SongSheetProtocol extends BaseHttpRequest {

    public SongSheetProtocol(Context context) {
        super(context);
    }

    /**
     * page and pageSize are sent unchanged, without range checks.
     */
    public void request(long kugouId, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            // The exception is only printed, and the request is still sent with whatever
            // parameters were already put.
            e.printStackTrace();
        }
        requestGet("https://api.example/mfanxing-songsheet/songsheet/user/list", params, callback);
    }
}
