package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the songs for a keyword, a page of pageSize at a time from the cursor point; the
 * answer's data (the song list) goes to the callback as text.
 */
public class SongSearchProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the song search. */
    public static final FxConfigKey SONG_SEARCH = new FxConfigKey("SONG_SEARCH");

    public SongSearchProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SONG_SEARCH;
    }

    public void search(String keyword, int page, int pageSize, long point, NetworkCallbacks.BaseStringCallback callback) {
        search(keyword, page, pageSize, point, false, callback);
    }

    /** song: the extra switch of the search (sent as 1 or 0). */
    public void search(String keyword, int page, int pageSize, long point, boolean song,
                       NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
            params.put("page", page);
            params.put("pageSize", pageSize);
            params.put("point", point);
            params.put("song", song ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
