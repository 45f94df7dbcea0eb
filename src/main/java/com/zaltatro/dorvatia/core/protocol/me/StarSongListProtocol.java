package com.zaltatro.dorvatia.core.protocol.me;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.core.protocol.BaseConfigProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for one page of a star's songs; the answer's data is a MySongListEntity (total and list),
 * handed to an entity or object callback.
 */
public class StarSongListProtocol extends BaseConfigProtocol {

    private static final String PATH = "/mps/song/getStarSongList";

    public StarSongListProtocol(Context context) {
        super(context);
    }

    /**
     * @param useCache answer from the cached reply when there is one
     */
    public void request(long kugouId, int page, int pageSize, boolean useCache,
                        ResponseCallback<?> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("kugouId", kugouId);
            params.put("page", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            // plain values only
        }
        request(useCache, PATH, params, callback);
    }
}
