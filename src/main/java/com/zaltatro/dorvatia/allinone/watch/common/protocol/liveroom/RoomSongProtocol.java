package com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ISong;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Fetches what is being sung or played right now in several rooms at once; the reply is a list of
 * {@link ISong}, one per room that plays something.
 */
public class RoomSongProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.service.example/room/songs";

    public RoomSongProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    /**
     * @param roomIds the rooms, sent joined by commas, e.g. "11,12"
     * @param source  the page that asks (the search lists send 3001)
     */
    public void requestSongs(Collection<Long> roomIds, int source, ListCallback<ISong> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("roomIds", TextUtils.join(",", roomIds));
            params.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestPost(URL, params, callback);
    }
}
