package com.zaltatro.dorvatia.allinone.watch.kickban.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam;

/**
 * Gags (bans from chatting) a user in a room. sceneType 0 is the live room, 1 the party room; the
 * reply text goes to the callback.
 */
public class GagProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.example/ban/operate/gag";

    private final int sceneType;

    public GagProtocol(Context context) {
        this(context, 0);
    }

    public GagProtocol(Context context, int sceneType) {
        super(context);
        this.sceneType = sceneType;
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void request(GagRequestParam param, NetworkCallbacks.BaseStringCallback callback) {
        requestPost(URL, GagParams.toJson(param, sceneType), callback);
    }
}
