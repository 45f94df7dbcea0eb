package com.zaltatro.dorvatia.core.protocol.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Loads the entry modules of the home top banner; the callback gets the answer's data (a list of
 * NewModuleEntity) as text, or the error.
 */
public class TopBannerRequest {

    private final Context context;

    public TopBannerRequest(Context context) {
        this.context = context;
    }

    public RequestHandle<?> request(BaseStringCallback callback) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/mfanxing-home/cdn/room/top_banner")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.top_banner"))
                .get()
                .param("kugouId", SessionState.getUserId())
                .execute(callback);
    }
}
