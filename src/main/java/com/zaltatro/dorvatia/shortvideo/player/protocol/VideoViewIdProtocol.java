package com.zaltatro.dorvatia.shortvideo.player.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.shortvideo.player.entity.VideoViewId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the view id of one viewing of a short video (opus); the data of the answer is parsed
 * into a VideoViewId for the callback. A configured url (SV_VIDEO_VIEW_ID) replaces the default.
 */
public class VideoViewIdProtocol extends BaseHttpRequest {
    private static final FxConfigKey URL_KEY = new FxConfigKey("SV_VIDEO_VIEW_ID");
    private static final String VIEW_ID_URL = "http://api.example/mfx-shortvideo/video/view/id";

    public VideoViewIdProtocol(Context context) {
        super(context);
        setNeedBaseUrl(false);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return URL_KEY;
    }

    public void request(String opusId, ObjectCallback<VideoViewId> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("videoId", opusId);
            params.put("kugouId", SessionState.getKugouId());
        } catch (JSONException e) {
            // plain values only
        }
        requestGet(VIEW_ID_URL, params, callback);
    }
}
