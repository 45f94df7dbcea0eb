package com.zaltatro.dorvatia.allinone.watch.kickban.protocol;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.GagRequestParam;

/**
 * Lifts the gag of a user in a live room; the reply text goes to the callback.
 */
public class CancelGagProtocol extends BaseHttpRequest {

    private static final String URL = "https://api.example/ban/operate/cancelGag";

    public CancelGagProtocol(Context context) {
        super(context);
        // The url is absolute.
        setNeedBaseUrl(false);
    }

    public void requestCancelGag(GagRequestParam param, NetworkCallbacks.BaseStringCallback callback) {
        requestPost(URL, GagParams.toJson(param, 0), callback);
    }
}
