package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The config of the room's slide bar, loaded once per process while the new slide bar is on
 * (again after a failed load) and kept as the answer's JSON text.
 */
public class SlideBarConfig {
    private static final String URL_SLIDE_BAR_CONFIG = "https://service.example/fxservice/liveroom/slidebar/getConfig";

    private static String config;
    private static boolean loading;

    private SlideBarConfig() {
    }

    public static synchronized void load() {
        if (!FAConstant.isNewSlideBarEnabled() || loading || config != null) {
            return;
        }
        loading = true;
        HttpClientFactory.create().url(URL_SLIDE_BAR_CONFIG)
                .configKey(new FxConfigKey("api.fx.liveroom.slidebar_config"))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        synchronized (SlideBarConfig.class) {
                            loading = false;
                            config = data;
                        }
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        synchronized (SlideBarConfig.class) {
                            loading = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        synchronized (SlideBarConfig.class) {
                            loading = false;
                        }
                    }
                });
    }
}
