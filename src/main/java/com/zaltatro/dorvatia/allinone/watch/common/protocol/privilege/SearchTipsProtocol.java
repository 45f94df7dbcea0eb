package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search tips (up to count completions) of a song keyword being typed; the answer's data goes
 * to the callback as text.
 */
public class SearchTipsProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the song search tips. */
    public static final FxConfigKey SONG_SEARCH_TIPS = new FxConfigKey("SONG_SEARCH_TIPS");

    public SearchTipsProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return SONG_SEARCH_TIPS;
    }

    public void requestTips(String keyword, int count, NetworkCallbacks.BaseStringCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
            params.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
