package com.zaltatro.shortvideo.song.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Asks whether the user may upload local songs for short videos (the upload privilege); the raw
 * JSON answer goes to the callback.
 */
public class SongRequest {
    private static final String URL = "https://api.example/fxservice/offline_content/shortvideo/user_local_upload/privilege";
    private static final FxConfigKey PRIVILEGE_KEY = new FxConfigKey("api.fx.fxservice.offline_content.short_video_local_upload_privilege", "");

    protected final Context context;

    public SongRequest(Context context) {
        this.context = context;
    }

    public void request(String userId, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(PRIVILEGE_KEY)
                .get()
                .addParam("kugouId", userId)
                .build()
                .request(callback);
    }
}
