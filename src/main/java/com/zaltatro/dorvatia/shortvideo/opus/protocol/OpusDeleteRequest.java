package com.zaltatro.dorvatia.shortvideo.opus.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Deletes short videos of the signed-in user's opus list (the user page's edit mode): the videos
 * go as a JSON array of {type, id}; the callback hears the server's answer.
 */
public class OpusDeleteRequest {

    private static final String URL = "http://api.example/mfx-shortvideo/video/opus/delete";
    private static final FxConfigKey CONFIG_KEY = new FxConfigKey("SHORT_VIDEO_OPUS_DELETE");

    public OpusDeleteRequest(Context context) {
    }

    public void delete(String opusJson, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.createRequest()
                .setUrl(URL)
                .setConfigKey(CONFIG_KEY)
                .addParam("list", opusJson)
                .post()
                .execute(callback);
    }
}
