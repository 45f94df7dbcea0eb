package com.zaltatro.dorvatia.core.protocol.request;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Loads the banners of the home recommend list; the callback gets the answer's data (a list of
 * BannerIndexEntity) as text, or the error.
 */
public class HomeBannerRequest {

    private final Context context;

    public HomeBannerRequest(Context context) {
        this.context = context;
    }

    public RequestHandle<?> request(NetworkCallbacks.BaseStringCallback callback) {
        return HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/mfanxing-home/cdn/room/home_banner")
                .setConfigKey(new FxConfigKey("api.fx.mfanxing_home.home_banner"))
                .get()
                .param("kugouId", SessionState.getUserId())
                .execute(callback);
    }
}
