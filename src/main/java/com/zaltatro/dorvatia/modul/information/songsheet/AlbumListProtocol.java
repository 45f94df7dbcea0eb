/*
 * Requests one page of a user's digital albums with a GET, sending kugouId, page and pageSize; the
 * raw answer goes to the string callback.
 */
package com.zaltatro.dorvatia.modul.information.songsheet;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字专辑列表：the digital albums of a user, one page at a time.
 */
public class AlbumListProtocol extends BaseHttpRequest {

    public AlbumListProtocol(Context context) {
        super(context);
    }

    public void request(long kugouId, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("https://api.example/mfanxing-album/album/list", params, callback);
    }
}
