package com.zaltatro.dorvatia.shortvideo.player.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.OpusInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The info of one short video (opus) by its id, for the player page: the data of the answer is
 * the OpusInfo, handed to the callback. A configured url (SV_OPUS_INFO) replaces the default.
 */
public class OpusInfoProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SV_OPUS_INFO");
    private static final String OPUS_INFO_URL = "http://api.example/mfx-shortvideo/video/info";

    public OpusInfoProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void request(String opusId, NetworkCallbacks.ResponseCallback<OpusInfo> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("videoId", opusId);
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            // plain values only
        }
        requestGet(OPUS_INFO_URL, params, callback);
    }
}
