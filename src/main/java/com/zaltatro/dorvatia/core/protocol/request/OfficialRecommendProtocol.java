package com.zaltatro.dorvatia.core.protocol.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Loads the official choice of the home recommend list (/mfx/cdn/official_choice, the path its
 * caller reports to NetDispatchTracker); the callback parses the answer's data.
 */
public class OfficialRecommendProtocol {

    private final Context context;

    public OfficialRecommendProtocol(Context context) {
        this.context = context;
    }

    public RequestHandle<?> request(NetworkCallbacks.BaseStringCallback callback) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/mfx/cdn/official_choice")
                .setConfigKey(new FxConfigKey("api.fx.mfx.official_choice"))
                .get()
                .param("kugouId", SessionState.getUserId())
                .execute(callback);
    }
}
